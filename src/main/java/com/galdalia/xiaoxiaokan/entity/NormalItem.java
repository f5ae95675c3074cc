/*
 * Renders one of the six basic board tiles. Each tile has two textures: brickT0 is drawn normally
 * and brickT1 while the tile is chosen. The tile is placed on its grid cell from col and row.
 * While chosen, act() wobbles it with a squash-and-stretch whose speed is randomised on each
 * selection. setFall animates a drop by whole cells, and startFlip plays a vertical bounce that
 * cannot overlap itself.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.GameScreen;

public class NormalItem extends Item {
	
	private TextureEx brickT0;
	private TextureEx brickT1;

	private boolean isFlip;
	private boolean isScale;
	private float scaleX, scaleY;
	

	public NormalItem(GameScreen screen, int col, int row, ItemKind kind) {
		super(screen, kind);
		setBounds(col * screen.GRID_WIDTH, row * screen.GRID_HEIGHT, screen.GRID_WIDTH,
				screen.GRID_HEIGHT);
		// Puts the origin at the bottom centre, so squashing keeps the tile's base on its cell
		// floor.
		setOrigin(getWidth() / 2, 0);
		scaleX = 1;
		scaleY = 1;
		initTexture(kind);
	}

	@Override
	protected void initTexture(ItemKind kind) {
		// A kind outside item0–item5 leaves both textures unassigned.
		switch (kind) {
		case item0:
			brickT0 = screen.main.getManager().get("gameRes/item00.bin");
			brickT1 = screen.main.getManager().get("gameRes/item01.bin");
			break;
		case item1:
			brickT0 = screen.main.getManager().get("gameRes/item10.bin");
			brickT1 = screen.main.getManager().get("gameRes/item11.bin");
			break;
		case item2:
			brickT0 = screen.main.getManager().get("gameRes/item20.bin");
			brickT1 = screen.main.getManager().get("gameRes/item21.bin");
			break;
		case item3:
			brickT0 = screen.main.getManager().get("gameRes/item30.bin");
			brickT1 = screen.main.getManager().get("gameRes/item31.bin");
			break;
		case item4:
			brickT0 = screen.getTexture("gameRes/item40.bin");
			brickT1 = screen.getTexture("gameRes/item41.bin");
			break;
		case item5:
			brickT0 = screen.getTexture("gameRes/item50.bin");
			brickT1 = screen.getTexture("gameRes/item51.bin");
			break;
		}
		isScale = false;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		if (isChoosen) {
			batch.draw(brickT1, getX(), getY(), getOriginX(), getOriginY(), getWidth(),
					getHeight(), getScaleX(), getScaleY(), getRotation(), 0, 0,
					brickT1.getWidth(), brickT1.getWidth(), false, false);
		} else {
			batch.draw(brickT0, getX(), getY(), getOriginX(), getOriginY(), getWidth(),
					getHeight(), getScaleX(), getScaleY(), getRotation(), 0, 0,
					brickT0.getWidth(), brickT0.getWidth(), false, false);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (isChoosen) {
			// scaleX shrinks while scaleY grows until scaleX drops below 0.9, then the direction
			// reverses until scaleX passes 1. With a factor of 0.006, one shrink takes about 17
			// frames.
			if (isScale) {
				scaleX -= scaleFactor;
				scaleY += scaleFactor;
				this.setScale(scaleX, scaleY);
				if (scaleX < 0.9f) {
					isScale = false;
				}
			} else {
				scaleX += scaleFactor;
				scaleY -= scaleFactor;
				this.setScale(scaleX, scaleY);
				if (scaleX > 1f) {
					isScale = true;
				}
			}
		}
	}

	@Override
	protected void setFall(int xMoveStep, int yMoveStep) {
		// The duration is 0.05 s per row fallen, so a 3-row drop takes 0.15 s; isMove is cleared
		// only when the move finishes.
		addAction(Actions.sequence(Actions.moveTo(getX() + xMoveStep * screen.GRID_WIDTH, getY()
				- yMoveStep * screen.GRID_HEIGHT, 0.05f * yMoveStep), Actions.run(new Runnable() {

			@Override
			public void run() {
				isMove = false;
			}
		})));
	}

	@Override
	protected void startFlip() {
		super.startFlip();
		// The isFlip guard ignores new requests while a bounce is running. Each bounce lasts 0.4 s
		// across four 0.1 s steps.
		if (!isFlip) {
			isFlip = true;
			addAction(Actions.sequence(Actions.scaleTo(1, 0.6f, 0.1f), Actions.scaleTo(1, 1, 0.1f),
					Actions.scaleTo(1, 0.8f, 0.1f), Actions.scaleTo(1, 1, 0.1f), Actions
							.run(new Runnable() {

								@Override
								public void run() {
									isFlip = false;
								}
							})));
		}
	}

	@Override
	public void setChoosen(boolean isChoosen) {
		super.setChoosen(isChoosen);
		// Selecting starts the wobble in its shrinking phase. Resetting the scale to 1 clears any
		// leftover deformation, and a new random factor between 0.005 and 0.008 is drawn each
		// time.
		isScale = isChoosen;
		scaleX = 1;
		scaleY = 1;
		scaleFactor = MathUtils.random(0.005f, 0.008f);
		setScale(scaleX, scaleY);
	}

}
