/*
 * Actor that plays short particle bursts when board items break. addParticleEffect picks an effect
 * file by item kind and queues it at the given position. draw advances and renders every queued
 * effect and drops the finished ones, and isCompletePlay reports when none remain.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galdalia.xiaoxiaokan.screen.GameScreen;

import java.util.LinkedList;
import java.util.List;

public class ItemPieceParticle extends Actor {

	private GameScreen screen;

	private List<ParticleEffect> mList;

	public ItemPieceParticle(GameScreen screen) {
		this.screen = screen;
		mList = new LinkedList<ParticleEffect>();
	}

	/**
	 * 
	 * addParticleEffect(添加粒子效果)
	 * 
	 * @param type
	 *            碎片的类型
	 * @param x
	 *            碎片出现的x坐标
	 * @param y
	 *            碎片的y坐标
	 *
	 */
	public void addParticleEffect(Item.ItemKind type, float x, float y) {
		// Kinds with no case (iron, the bomb props and unknown) leave this null and add no effect.
		ParticleEffect effect = null;
		switch (type) {
		case item0:
			effect = screen.getParticle("particle/item0.p", "particle", 3, 10);
			break;
		case item1:
			effect = screen.getParticle("particle/item1.p", "particle", 3, 10);
			break;
		case item2:
			effect = screen.getParticle("particle/item2.p", "particle", 3, 10);
			break;
		case item3:
			effect = screen.getParticle("particle/item3.p", "particle", 3, 10);
			break;
		case item4:
			effect = screen.getParticle("particle/item4.p", "particle", 3, 10);
			break;
		case item5:
			effect = screen.getParticle("particle/item5.p", "particle", 3, 10);
			break;
		case jellyItem0:
		case jellyItem1:
		case jellyItem2:
		case jellyItem3:
		case jellyItem4:
		case jellyItem5:
			// All six jelly kinds share one effect.
			effect = screen.getParticle("particle/grass.p", "particle", 3, 10);
			break;
		case stone:
			effect = screen.getParticle("particle/stone.p", "particle", 3, 10);
			break;
		default:
			break;
		}
		if (effect != null) {
			effect.setPosition(x, y);
			mList.add(effect);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Walks backwards so that removing index i does not shift the entries still to be visited.
		for (int i = mList.size() - 1; i >= 0; i--) {
			ParticleEffect particleEffect = mList.get(i);
			if (particleEffect.isComplete()) {
				mList.remove(i);
			} else {
				// Passing the frame delta here both updates and draws the effect, so it only
				// advances while this actor is being drawn.
				particleEffect.draw(batch, Gdx.graphics.getDeltaTime());
			}
		}

	}

	public boolean isCompletePlay() {
		return mList.size() == 0;
	}

	@Override
	public void clear() {
		mList.clear();
		mList = null;
	}
}
