/*
 * Settings panel with a close button and two check boxes that switch sound effects and music on
 * and off. Each box starts from the value saved in preferences and defaults to on when no value is
 * stored. Each click copies the box's new state into the matching Data flag and saves it through
 * SPUtil. The close button dismisses the shown dialog, and every control plays the click sound.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.entry.GameMain;
import com.galdalia.xiaoxiaokan.extend.ButtonEx;
import com.galdalia.xiaoxiaokan.extend.InputListenerEx;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.FatherScreen;
import com.galdalia.xiaoxiaokan.utils.Dialog;
import com.galdalia.xiaoxiaokan.utils.SPUtil;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;

/** Dialog之设置 */
public class SetDialog extends Group {

	/**
	 * Kept so the anonymous listeners can reach the asset manager and preferences through
	 * SetDialog.this.main.
	 */
	GameMain main;
	Screen screen;

	public SetDialog(final GameMain main, FatherScreen screen) {
		this.main = main;
		this.screen = screen;

		Image bgImage = new Image(screen.getTexture("mapData/windowbg.bin"));
		bgImage.setSize(300, 400);
		addActor(bgImage);

		// The group's size matches the background, so the group's bounds cover exactly the drawn
		// panel.
		setSize(300, 400);
		setPosition(120, 960);

		ButtonEx closeImage = new ButtonEx(screen,
				main.getManager().get("mapData/closebutton.bin", TextureEx.class));
		closeImage.setPosition(80, 60);
		addActor(closeImage);
		closeImage.addListener(new InputListenerEx() {

			@Override
			public void touchUp(Actor actor) {
				// Dismissal happens on release; the click sound already played on press.
				Dialog.dismiss();
			}

			@Override
			public void touchDown(Actor actor) {
				SoundUtil.click(SetDialog.this.main.getManager());
			}
		});

		// Unchecked boxes use the red texture and checked boxes the green one, with the set font
		// drawn in white.
		CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle(new TextureRegionDrawable(new TextureRegion(main.getManager()
				.get("mapData/red.bin", TextureEx.class))), new TextureRegionDrawable(new TextureRegion(main.getManager()
				.get("mapData/green.bin", TextureEx.class))), main.getManager().get("font/set.fnt", BitmapFont.class),
				Color.WHITE);

		final CheckBox cb1 = new CheckBox("音效开关", checkBoxStyle);
		cb1.setPosition(10, 250);
		cb1.setSize(250, 50);
		// A missing preference key reads as true, so sound effects are on at first launch.
		cb1.setChecked(SPUtil.getDataFormSp(main.getSp(), "isSoundOn", true));
		cb1.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundUtil.click(SetDialog.this.main.getManager());
				// The CheckBox's own click listener is registered when it is constructed, before
				// this one, so isChecked already holds the toggled state here.
				if (cb1.isChecked()) {
					Data.isSoundOn = true;
					SPUtil.commit(main.getSp(), "isSoundOn", true);
				} else {
					Data.isSoundOn = false;
					SPUtil.commit(main.getSp(), "isSoundOn", false);
				}
				super.clicked(event, x, y);
			}
		});
		addActor(cb1);
		final CheckBox cb2 = new CheckBox("音乐开关", checkBoxStyle);
		cb2.setPosition(10, 170);
		cb2.setSize(250, 50);
		// Music follows the same default-on rule as sound effects.
		cb2.setChecked(SPUtil.getDataFormSp(main.getSp(), "isMusicOn", true));
		cb2.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundUtil.click(SetDialog.this.main.getManager());
				// Writes the flag and the saved preference together, so both stay the same after
				// every click.
				if (cb2.isChecked()) {
					Data.isMusicOn = true;
					SPUtil.commit(main.getSp(), "isMusicOn", true);
				} else {
					Data.isMusicOn = false;
					SPUtil.commit(main.getSp(), "isMusicOn", false);
				}
				super.clicked(event, x, y);
			}
		});
		addActor(cb2);
	}
}
