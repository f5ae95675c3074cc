/*
 * Shows one short message at a time in the centre of the toast stage, on the shared dark mask,
 * then waits 1.5 seconds, fades for 0.5 and removes itself.
 */
package com.galdalia.xiaoxiaokan.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdalia.xiaoxiaokan.screen.FatherScreen;

/**
 * 屏幕中间的短提示，过一会自己淡出；新的提示替换旧的
 */
public class InfoToast {
	private static Label toast;

	public static void show(FatherScreen screen, String text) {
		if (toast != null) {
			toast.remove();
		}
		// The font comes from the shared manager, so it must already be loaded there.
		LabelStyle style = new LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.WHITE);
		style.background = new TextureRegionDrawable(Dialog.getMask());
		toast = new Label(text, style);
		// Example: text measuring 200x30 gets a 240x50 label placed at (150, 455).
		toast.setSize(toast.getPrefWidth() + 40, toast.getPrefHeight() + 20);
		toast.setAlignment(Align.center);
		toast.setPosition(270 - toast.getWidth() / 2, 480 - toast.getHeight() / 2);
		toast.setTouchable(Touchable.disabled);
		toast.addAction(Actions.sequence(Actions.delay(1.5f), Actions.fadeOut(0.5f), Actions.removeActor()));
		screen.toastStage.addActor(toast);
	}
}
