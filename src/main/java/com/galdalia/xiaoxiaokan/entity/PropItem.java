package com.galdalia.xiaoxiaokan.entity;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.GameScreen;

/**
 * A prop item on the board that draws a looping frame animation instead of a static texture. The
 * constructor places it on its cell, and initTexture builds the frames and enlarges and shifts the
 * sprite. act advances the animation clock that draw reads, and setFall moves it down and across,
 * clearing isMove when the move ends.
 */
public class PropItem extends Item {
	private Animation anim;
	/**
	 * Seconds of animation elapsed; draw uses it to pick the current frame.
	 */
	private float timer;

	public PropItem(GameScreen screen, int col, int row, ItemKind kind) {
		super(screen, kind);
		// Must run before initTexture, which offsets the position it sets here.
		setPosition(col * screen.GRID_WIDTH, row * screen.GRID_HEIGHT);
		initTexture(kind);
	}

	@Override
	protected void initTexture(ItemKind kind) {
		TextureRegion[] regions = null;
		switch (kind) {
		case bombNine:
			regions = new TextureRegion[4];
			for (int i = 0; i < regions.length; i++) {
				// The last slot reuses frame 1, giving the order 0,1,2,1 so the 0.4 s loop swings
				// back and forth.
				if (i == regions.length - 1)
					regions[i] = new TextureRegion(screen.main.getManager().get("gameRes/bombNine1.bin", TextureEx.class));
				else
					regions[i] = new TextureRegion(screen.main.getManager().get("gameRes/bombNine" + i + ".bin", TextureEx.class));
			}
			setSize(65, 65);
			// The sprite is widened to 65, and this shift moves it down and left to match.
			setPosition(getX() - 5.5f, getY() - 5.5f);
			break;
		case hBomb:
			regions = new TextureRegion[6];
			for (int i = 0; i < regions.length; i++) {
				// The last two slots reuse frames 2 and 1, giving the order 0,1,2,3,2,1 for a
				// back-and-forth loop. The vBomb case builds the same pattern.
				if (i == regions.length - 2)
					regions[i] = new TextureRegion(screen.main.getManager().get("gameRes/horizontalBomb2.bin", TextureEx.class));
				else if (i == regions.length - 1)
					regions[i] = new TextureRegion(screen.main.getManager().get("gameRes/horizontalBomb1.bin", TextureEx.class));
				else
					regions[i] = new TextureRegion(screen.main.getManager().get("gameRes/horizontalBomb" + i + ".bin", TextureEx.class));
			}
			setSize(60, 60);
			setPosition(getX() - 3, getY() - 3);
			break;
		case vBomb:
			regions = new TextureRegion[6];
			for (int i = 0; i < regions.length; i++) {
				if (i == regions.length - 2)
					regions[i] = new TextureRegion(screen.main.getManager().get("gameRes/verticalBomb2.bin", TextureEx.class));
				else if (i == regions.length - 1)
					regions[i] = new TextureRegion(screen.main.getManager().get("gameRes/verticalBomb1.bin", TextureEx.class));
				else
					regions[i] = new TextureRegion(screen.main.getManager().get("gameRes/verticalBomb" + i + ".bin", TextureEx.class));
			}
			setSize(60, 60);
			setPosition(getX() - 3, getY() - 3);
			break;
		default:
			break;
		}
		// Each frame lasts 0.1 s, and LOOP repeats the sequence for as long as timer grows.
		anim = new Animation(0.1f, regions);
		anim.setPlayMode(Animation.PlayMode.LOOP);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// Only position and size are used, so any rotation, scale or origin on the actor does not
		// affect this drawing.
		batch.draw((TextureRegion) anim.getKeyFrame(timer), getX(), getY(), getWidth(), getHeight());
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		timer += delta;
	}
	@Override
	protected void setFall(int xMoveStep, int yMoveStep) {
		// Moves xMoveStep columns right and yMoveStep rows down, taking 0.05 s per row. For
		// example, falling 3 rows takes 0.15 s, and 0 rows completes at once.
		addAction(sequence(moveTo(getX() + xMoveStep * screen.GRID_WIDTH, getY() - yMoveStep * screen.GRID_HEIGHT, 0.05f * yMoveStep)
				, run(new Runnable() {
					@Override
					public void run() {
						// The item counts as moving until this step runs at the end of the fall.
						isMove = false;
					}
				})));
	}
}
