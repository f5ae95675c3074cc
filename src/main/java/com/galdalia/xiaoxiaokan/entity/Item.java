/*
 * Abstract board tile actor holding its kind and the state flags that board code reads and sets:
 * chosen, moving, removed, flipping and changing position. Subclasses supply the fall behaviour.
 * Changing the kind goes through the initTexture hook, so the tile's look can follow its kind.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.galdalia.xiaoxiaokan.screen.GameScreen;

public abstract class Item extends Actor {

	protected GameScreen screen;

	protected boolean isChoosen;

	protected boolean isMove;

	protected boolean isRemove;

	protected boolean isStartFlip; // 是否已经开始翻转

	protected boolean isChangePosition;

	protected float scaleFactor;

	protected ItemKind kind;

	public Item(GameScreen screen, ItemKind kind) {
		this.screen = screen;
		this.kind = kind;
		isChoosen = false;
		isMove = false;
	}

	/**
	 * Empty here. setKind calls it after every kind change, so an override can update the image.
	 */
	protected void initTexture(ItemKind kind) {

	}

	protected void startFlip() {
		isStartFlip = false;
	}

	public ItemKind getKind() {
		return kind;
	}

	public void setKind(ItemKind kind) {
		this.kind = kind;
		initTexture(kind);
	}

	public boolean isChoosen() {
		return isChoosen;
	}

	public void setChoosen(boolean isChoosen) {
		this.isChoosen = isChoosen;
	}

	public boolean isRemove() {
		return isRemove;
	}

	public void setRemove(boolean isRemove) {
		this.isRemove = isRemove;
	}

	public boolean isMove() {
		return isMove;
	}

	public void setMove(boolean isMove) {
		this.isMove = isMove;
	}

	public boolean isStartFlip() {
		return isStartFlip;
	}

	public void setStartFlip(boolean isStartFlip) {
		this.isStartFlip = isStartFlip;
	}

	public boolean isChangePosition() {
		return isChangePosition;
	}

	/**
	 * Moves to the destination over 0.5 seconds, then clears the flag when the move ends, whatever
	 * value was passed. Each call adds another move action, which runs alongside any move still in
	 * progress.
	 */
	public void setChangePosition(boolean isChangePosition, float dstX, float dstY) {
		this.isChangePosition = isChangePosition;
		addAction(Actions.sequence(Actions.moveTo(dstX, dstY, .5f), Actions.run(new Runnable() {
			@Override
			public void run() {
				Item.this.isChangePosition = false;
			}
		})));
	}

	/**
	 * 设置下降或者左右移动
	 */
	protected abstract void setFall(int xMoveStep, int yMoveStep);

	// 定义了基础卡
	public static enum ItemKind {
		// 基础卡
		item0, item1, item2, item3, item4, item5,
		// 基础卡的果冻
		jellyItem0, jellyItem1, jellyItem2, jellyItem3, jellyItem4, jellyItem5,
		// 封锁卡
		stone, iron,
		// 道具
		bombNine, hBomb, vBomb,
		// 其他
		unknown;
	}

}
