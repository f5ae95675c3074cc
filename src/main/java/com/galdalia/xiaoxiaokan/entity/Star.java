/*
 * One star icon for the game screen. It is drawn unlit with the star2 texture at 22x20 until
 * setLight swaps in the star texture. Lighting plays a 0.6-second pulse on the icon and adds a
 * rotating glow overlay, which is then handed to GameActionRun. positionIndex is a stored slot for
 * callers and is not used here.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.GameScreen;

/** 一个星星 */
public class Star extends Group {
	private GameScreen screen;
	private Image image;
	/** 是否被点亮了 */
	private boolean isLight;
	private int positionIndex;

	public Star(GameScreen screen) {
		this.screen = screen;
		image = new Image(screen.main.getManager().get("mapData/star2.bin",
				TextureEx.class));
		image.setSize(22, 20);
		addActor(image);
	}

	public boolean isLight() {
		return isLight;
	}

	public void setLight(boolean isLight) {
		this.isLight = isLight;
		image.setDrawable(new TextureRegionDrawable(new TextureRegion(screen.main.getManager().get("mapData/star.bin",TextureEx.class))));
		// The origin (11,10) is the centre of the 22x20 image, so the 1.3x pulse grows evenly
		// around it.
		image.setOrigin(11, 10);
		image.addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.3f),
				Actions.scaleTo(1f, 1f, 0.3f)));
		final Image lightImg = new Image(screen.main.getManager().get(
				"mapData/light.bin", TextureEx.class));
		// The bounds start at 11 - 50 = -39 and 10 - 50 = -40, which centres the 100x100 glow on
		// the star.
		lightImg.setBounds(image.getOriginX() - 50, image.getOriginY() - 50,
				100, 100);
		addActor(lightImg);
		lightImg.setOrigin(50, 50);
		// The glow fades in and out over 0.3s each while turning 90 degrees clockwise over the
		// same 0.6s; then GameActionRun with Deal.remove runs on it.
		lightImg.addAction(Actions
				.sequence(
						Actions.parallel(
								Actions.sequence(Actions.fadeOut(0),
										Actions.fadeIn(0.3f),
										Actions.fadeOut(0.3f)),
								Actions.rotateBy(-90f, 0.6f)), Actions.run(
								new GameActionRun(screen, lightImg,
										GameActionRun.Deal.remove))));
	}

	public int getPositionIndex() {
		return positionIndex;
	}

	public void setPositionIndex(int positionIndex) {
		this.positionIndex = positionIndex;
	}

}
