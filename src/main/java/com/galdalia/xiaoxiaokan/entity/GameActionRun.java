/*
 * Runnable placed at the end of action sequences to carry out a follow-up step chosen by Deal. The
 * step is one of: removing the actor, scoring a cleared board item, or handing off to itemControl
 * after a same-color or bullet prop finishes. It reads and updates shared game state on the
 * GameScreen it holds.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galdalia.xiaoxiaokan.screen.GameScreen;

public class GameActionRun implements Runnable {

	private Actor actor;
	private Deal deal;
	/**
	 * Set only by the four-argument constructor and used only by autoBullet.
	 */
	private GridPoint2 point2;
	private GameScreen screen;

	public GameActionRun(GameScreen screen, Actor actor, Deal deal) {
		this.actor = actor;
		this.deal = deal;
		this.screen = screen;
	}

	public GameActionRun(GameScreen screen, Actor actor, GridPoint2 point2, Deal deal) {
		this(screen, actor, deal);
		this.point2 = point2;
	}

	@Override
	public void run() {
		switch (deal) {
		case remove:
			actor.remove();
			break;
		case changeState:
			// Actors that are not Items are ignored for this deal.
			if (actor instanceof Item) {
				Item item = (Item) actor;
				item.remove();
				item.setRemove(true);
				// The kind's ordinal indexes screen.colors and the level target, so the order of
				// Item.ItemKind matters here.
				int itemIndex = item.getKind().ordinal();
				int num = 300;
				screen.mainStage.addActor(
						new ItemScore(screen, num, screen.colors[itemIndex], item.getX(), item.getY() + screen.itemControl.getY() + 30));
				screen.itemPieceParticle.addParticleEffect(item.getKind(), item.getX() + 27,
						item.getY() + 27 + screen.itemControl.getY());

				// 更新分数
				screen.topWidget.setTotalScore(screen.topWidget.getTotalScore() + num);
				// 设置连击点
				screen.whitePoint.addPoint(item.getX(), item.getY() + screen.itemControl.getY());
				// 过关数量
				Vector2 targetOnScreen = screen.target.getTargetVector2(itemIndex);
				// Only kinds the level target tracks get a fly-to-target effect and reduce the
				// remaining count.
				if (targetOnScreen != null) {
					screen.mainStage.addActor(new MoveToTarget(screen, itemIndex, item.getX(),
							item.getY() + screen.itemControl.getY(), targetOnScreen));
					screen.target.reduce(itemIndex, true);
				}
				screen.topWidget.updateScoreBar();
				// 设置连击
				screen.effect.setStartPlay(true);
			}
			break;
		case sameColorPropEnd:
			actor.remove();
			screen.itemControl.sameColorPropDeal();
			break;
		case autoBullet:
			actor.remove();
			screen.itemControl.dealBullet(point2);
			break;
		default:
			break;
		}
	}

	public static enum Deal {
		/**
		 * 移除
		 */
		remove,
		/**
		 * 转变状态
		 */
		changeState,
		/**
		 * 同色消除的结束处理
		 */
		sameColorPropEnd,
		/**
		 * 直线子弹的自动处理
		 */
		autoBullet
	}

}
