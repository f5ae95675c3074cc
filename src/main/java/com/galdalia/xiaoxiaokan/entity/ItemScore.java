/*
 * Floating score number that dips, rises, fades out over about a second and then removes itself
 * from the stage.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.galdalia.xiaoxiaokan.screen.GameScreen;

public class ItemScore extends Label {

	private GameScreen screen;

	public ItemScore(GameScreen screen, int num, Color color, float x, float y) {
		super(num + "", new LabelStyle(screen.main.getManager().get("font/score.fnt", BitmapFont.class), color));
		this.screen = screen;
		setPosition(x, y);
		// Targets are fixed at construction: down 20 over 0.08 s, then to 30 above the start over
		// 0.1 s, then a 0.8 s fade.
		addAction(Actions.sequence(Actions.moveTo(getX(), getY() - 20, .08f), Actions.moveTo(getX(), getY() + 30, .1f),
				Actions.fadeOut(.8f), Actions.run(new GameActionRun(screen, this, GameActionRun.Deal.remove))));
	}
}
