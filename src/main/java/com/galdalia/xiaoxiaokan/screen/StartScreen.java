/*
 * Builds the start screen's background, centred title and two buttons, and draws its three stages
 * each frame. Both buttons play a click on press. Releasing on start asks for the map screen, and
 * releasing on settings opens a 300x400 SetDialog, which Dialog places at (120, 280).
 */
package com.galdalia.xiaoxiaokan.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.galdalia.xiaoxiaokan.entity.SetDialog;
import com.galdalia.xiaoxiaokan.entry.GameMain;
import com.galdalia.xiaoxiaokan.extend.ButtonEx;
import com.galdalia.xiaoxiaokan.extend.InputListenerEx;
import com.galdalia.xiaoxiaokan.extend.ProcessEx.ProcessType;
import com.galdalia.xiaoxiaokan.utils.Dialog;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;

/**
 * 开始界面：开始游戏进入地图，设置弹出设置框
 */
public class StartScreen extends FatherScreen {

	public StartScreen(GameMain main, ProcessType type) {
		super(main, type);
	}

	@Override
	public void show() {
		super.show();
		mainStage.addActor(new Image(getTexture("startRes/loadBg.bin")));
		Image title = new Image(getTexture("startRes/title.bin"));
		// 17.5 + 505 + 17.5 = 540, so the title is centred across the stage width.
		title.setBounds(17.5f, 460f, 505, 295);
		mainStage.addActor(title);

		ButtonEx startButton = new ButtonEx(this, getTexture("startRes/start.bin"));
		startButton.setPosition(270 - startButton.getWidth() / 2, 330);
		startButton.addListener(new InputListenerEx() {
			@Override
			public void touchDown(Actor actor) {
				SoundUtil.click(main.getManager());
			}

			@Override
			public void touchUp(Actor actor) {
				// Only a request is recorded here; render performs the switch.
				changeScreen(true, new MapScreen(main, ProcessType.MAPSCREEN));
			}
		});
		mainStage.addActor(startButton);

		ButtonEx setButton = new ButtonEx(this, getTexture("startRes/set.bin"));
		setButton.setPosition(270 - setButton.getWidth() / 2, 210);
		setButton.addListener(new InputListenerEx() {
			@Override
			public void touchDown(Actor actor) {
				SoundUtil.click(main.getManager());
			}

			@Override
			public void touchUp(Actor actor) {
				Dialog.show(StartScreen.this, new SetDialog(main, StartScreen.this), 300, 400, ProcessType.NULL);
			}
		});
		mainStage.addActor(setButton);
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		mainStage.act();
		mainStage.draw();
		dialogStage.act();
		dialogStage.draw();
		toastStage.act();
		toastStage.draw();
		if (isChangeScreen) {
			// Switching after all three stages have drawn lets this frame finish before setScreen
			// hides, and so disposes, this screen; nothing follows in render, so the disposed
			// stages are not touched again.
			main.setScreen(nextScreen);
		}
	}
}
