/*
 * Creates a short-lived icon that flies from a point on the board to a target position while
 * shrinking, then notifies the screen's target tracker. The index selects the texture: 0–5 are
 * item images, 6–8 are bomb images, 9 is stone and 10 is jelly. Some of these come from the asset
 * manager and others from screen.getTexture. When the flight ends, the icon removes itself and
 * passes the same index to screen.target.reduce.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.GameScreen;

public class MoveToTarget extends Image {

	public MoveToTarget(final GameScreen screen, final int index, float x, float y,
			Vector2 targetOnScreen) {
		// An index outside 0–10 matches no case and leaves the Image without a drawable.
		switch (index) {
			case 0:
				setDrawable(new TextureRegionDrawable(new TextureRegion(screen.main
						.getManager().get("gameRes/item00.bin", TextureEx.class))));
				break;
			case 1:
				setDrawable(new TextureRegionDrawable(new TextureRegion(screen.main
						.getManager().get("gameRes/item10.bin", TextureEx.class))));
				break;
			case 2:
				setDrawable(new TextureRegionDrawable(new TextureRegion(screen.main
						.getManager().get("gameRes/item20.bin", TextureEx.class))));
				break;
			case 3:
				setDrawable(new TextureRegionDrawable(new TextureRegion(screen.main
						.getManager().get("gameRes/item30.bin", TextureEx.class))));
				break;
			case 4:
				setDrawable(new TextureRegionDrawable(new TextureRegion(screen
						.getTexture("gameRes/item40.bin"))));
				break;
			case 5:
				setDrawable(new TextureRegionDrawable(new TextureRegion(screen
						.getTexture("gameRes/item50.bin"))));
				break;
			case 6:
				setDrawable(new TextureRegionDrawable(new TextureRegion(screen.main
						.getManager().get("gameRes/horizontalBomb3.bin", TextureEx.class))));
				break;
			case 7:
				setDrawable(new TextureRegionDrawable(new TextureRegion(screen.main
						.getManager().get("gameRes/verticalBomb3.bin", TextureEx.class))));
				break;
			case 8:
				setDrawable(new TextureRegionDrawable(new TextureRegion(screen.main
						.getManager().get("gameRes/bombNine1.bin", TextureEx.class))));
				break;
			case 9:
				setDrawable(new TextureRegionDrawable(new TextureRegion(screen
						.getTexture("gameRes/stone0.bin"))));
				break;
			case 10:
				setDrawable(new TextureRegionDrawable(new TextureRegion(screen
						.getTexture("gameRes/jelly1.bin"))));
				break;
		}
		setPosition(x, y);
		// Must follow setDrawable, since the preferred size comes from the chosen texture.
		setSize(getPrefWidth(), getPrefHeight());

		// The move and the shrink to 20% run together over 0.4 s. Scaling is about the actor's
		// origin, left at its default bottom-left corner here.
		addAction(Actions.sequence(Actions.parallel(
				Actions.moveTo(targetOnScreen.x, targetOnScreen.y, 0.4f), Actions
						.scaleTo(0.2f, 0.2f, 0.4f)), Actions.run(new Runnable() {

			@Override
			public void run() {
				// The icon leaves the stage before the tracker is updated, so it is gone by the
				// time reduce runs.
				remove();
				screen.target.reduce(index,false);
			}
		})));
	}

}
