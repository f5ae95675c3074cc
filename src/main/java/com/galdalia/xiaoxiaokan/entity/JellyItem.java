/*
 * Shows one jelly-covered board tile. The tile kind picks a pair of brick textures (plain and
 * chosen), and the remaining life count picks the jelly overlay drawn on top. While the tile is
 * chosen, act() drives a squash-and-stretch wobble through setScale, and setChoosen() resets that
 * wobble each time. reduceLife() lowers the count, raises a particle effect and queues a crush
 * sound, and switches the overlay once one life remains.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.GameScreen;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;

public class JellyItem extends Item {
	private TextureEx brickT0;
	private TextureEx brickT1;
	private TextureEx jellyT; // 果冻
	private int lifeNum;

	private boolean isScale;
	private float scaleX;
	private float scaleY;

	public JellyItem(GameScreen screen, int col, int row, ItemKind kind, int lifeNum) {
		super(screen, kind);
		setBounds(col * screen.GRID_WIDTH, row * screen.GRID_HEIGHT, screen.GRID_WIDTH, screen.GRID_HEIGHT);
		setOrigin(getWidth() / 2, 0);
		// lifeNum must be assigned before initTexture runs, because the overlay choice reads it.
		this.lifeNum = lifeNum;
		initTexture(kind);
	}

	@Override
	protected void initTexture(ItemKind kind) {
		switch (kind) {
		case jellyItem0:
			brickT0 = screen.main.getManager().get("gameRes/item00.bin");
			brickT1 = screen.main.getManager().get("gameRes/item01.bin");
			break;
		case jellyItem1:
			brickT0 = screen.main.getManager().get("gameRes/item10.bin");
			brickT1 = screen.main.getManager().get("gameRes/item11.bin");
			break;
		case jellyItem2:
			brickT0 = screen.main.getManager().get("gameRes/item20.bin");
			brickT1 = screen.main.getManager().get("gameRes/item21.bin");
			break;
		case jellyItem3:
			brickT0 = screen.main.getManager().get("gameRes/item30.bin");
			brickT1 = screen.main.getManager().get("gameRes/item31.bin");
			break;
		case jellyItem4:
			brickT0 = screen.getTexture("gameRes/item40.bin");
			brickT1 = screen.getTexture("gameRes/item41.bin");
			break;
		case jellyItem5:
			brickT0 = screen.getTexture("gameRes/item50.bin");
			brickT1 = screen.getTexture("gameRes/item51.bin");
			break;
		default:
			break;
		}
		// A count of exactly 1 gets jelly0; every other count, including 0, gets jelly1.
		// reduceLife makes the same switch when the count falls to 1.
		if (lifeNum == 1) {
			jellyT = screen.getTexture("gameRes/jelly0.bin");
		} else {
			jellyT = screen.getTexture("gameRes/jelly1.bin");
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// Only the chosen texture is drawn with origin, scale and rotation, so the wobble shows
		// only while chosen. The origin is the bottom centre, so the tile squashes against its
		// bottom edge.
		if (isChoosen) {
			batch.draw(brickT1, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
					getScaleX(), getScaleY(), getRotation(), 0, 0, brickT1.getWidth(), brickT1.getHeight(), false, false);
		} else {
			batch.draw(brickT0, getX(), getY(), getWidth(), getHeight());
		}
		// The jelly overlay is drawn last, always at the unscaled bounds, over either brick
		// texture.
		batch.draw(jellyT, getX(), getY(), getWidth(), getHeight());
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (isChoosen) {
			// scaleX and scaleY move in opposite directions each frame. With a rate of 0.005,
			// scaleX falls from 1 to below 0.9 in about 21 frames, then climbs back past 1 and the
			// direction flips again.
			if (isScale) {
				scaleX -= scaleFactor;
				scaleY += scaleFactor;
				setScale(scaleX, scaleY);
				if (scaleX < 0.9f) {
					isScale = false;
				}
			} else {
				scaleX += scaleFactor;
				scaleY -= scaleFactor;
				setScale(scaleX, scaleY);
				if (scaleX > 1) {
					isScale = true;
				}
			}
		}
	}

	@Override
	protected void setFall(int xMoveStep, int yMoveStep) {
	}

	public void reduceLife() {
		// The guard keeps the count from going below zero; at zero no effect or sound is raised.
		if (lifeNum > 0) {
			lifeNum--;
			screen.itemPieceParticle.addParticleEffect(kind, getX() + 27, getY() + 27 + screen.itemControl.getY());
			screen.itemControl.addSound(SoundUtil.SoundType.jellyCrush);
		}
		if (lifeNum == 1) {
			jellyT = screen.getTexture("gameRes/jelly0.bin");
		}
	}

	public int getLifeNum() {
		return lifeNum;
	}

	public void setLifeNum(int lifeNum) {
		this.lifeNum = lifeNum;
	}

	@Override
	public void setChoosen(boolean isChoosen) {
		super.setChoosen(isChoosen);
		isScale = isChoosen;
		scaleX = 1;
		scaleY = 1;
		// Each selection picks a new random rate between 0.005 and 0.008, so chosen tiles wobble
		// at different speeds.
		scaleFactor = MathUtils.random(0.005f, 0.008f);
		setScale(scaleX, scaleY);
	}
}
