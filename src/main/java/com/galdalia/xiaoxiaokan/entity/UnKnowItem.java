/*
 * Board item drawn as a two-frame loop that swaps texture every second, driven by a timer advanced
 * in act. draw ignores the item's normal texture and renders the current frame at the actor's
 * bounds. setFall moves the piece by whole grid cells and clears isMove when the move ends.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.GameScreen;

public class UnKnowItem extends Item {
	private float timer;
	private Animation animation;
	private TextureEx texture;

	public UnKnowItem(GameScreen screen, int col, int row, ItemKind initKind) {
		super(screen, initKind);
		setBounds(col * screen.GRID_WIDTH, row * screen.GRID_HEIGHT, screen.GRID_WIDTH, screen.GRID_HEIGHT);
		initTexture(initKind);
	}

	@Override
	protected void initTexture(ItemKind initKind) {
		// Frame duration 1f with LOOP mode means getKeyFrame alternates the two frames every
		// second forever.
		animation = new Animation(1f, new TextureRegion(screen.getTexture("gameRes/unknown0.bin")), new TextureRegion(screen.getTexture("gameRes/unknown1.bin")));
		animation.setPlayMode(Animation.PlayMode.LOOP);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		// Multiplying alpha by parentAlpha lets fades on parent groups apply to this item.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw((TextureRegion) animation.getKeyFrame(timer), getX(), getY(), getWidth(), getHeight());
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		timer += delta;
	}

	@Override
	protected void setFall(int xMoveStep, int yMoveStep) {
		// Duration scales with rows fallen: yMoveStep 3 takes 0.15 s; x moves right and y moves
		// down by grid cells.
		addAction(Actions.sequence(Actions.moveTo(getX() + xMoveStep * screen.GRID_WIDTH, getY() - yMoveStep * screen.GRID_HEIGHT, 0.05f * yMoveStep), Actions.run(new Runnable() {
			@Override
			public void run() {
				isMove = false;
			}
		})));
	}
}
