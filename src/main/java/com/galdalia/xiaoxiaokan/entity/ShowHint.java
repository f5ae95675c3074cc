/*
 * Plays short overlay hints on the game screen: a praise banner, a bonus-time banner, or a
 * level-pass banner. Each call clears the group and adds one 220x80 image that fades in, holds,
 * fades out and removes itself. The pass hint then opens the pass dialog. showBonusTime instead
 * calls back into the screen's itemControl, so the next game step waits for the banner to finish.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.galdalia.xiaoxiaokan.data.DialogType;
import com.galdalia.xiaoxiaokan.extend.ProcessEx;
import com.galdalia.xiaoxiaokan.screen.GameScreen;
import com.galdalia.xiaoxiaokan.utils.Dialog;

/** 显示出 夸奖，双倍时间，过关 提示 */
public class ShowHint extends Group {
	private GameScreen screen;
	private HintKind kind;

	public ShowHint(GameScreen screen) {
		this.screen = screen;
	}

	/** 展示提示 */
	public void show(HintKind kind) {
		this.kind = kind;
		// clear drops any hint still showing, together with its pending end-of-animation callback.
		// A pass hint replaced within its 2 seconds therefore never opens the pass dialog.
		this.clear();
		switch (kind) {
		case praise1: {
			final Image image = new Image(
					screen.getTexture("gameRes/praise1.bin"));
			// fadeOut(0) makes the image invisible at once, so it fades in from zero. The whole
			// run lasts 0.5 + 1 + 0.5 = 2 seconds before the image removes itself.
			image.addAction(Actions.sequence(Actions.fadeOut(0),
					Actions.fadeIn(0.5f), Actions.delay(1f),
					Actions.fadeOut(0.5f), Actions.run(new Runnable() {

						@Override
						public void run() {
							removeActor(image);
						}
					})));
			image.setSize(220, 80);
			// The 220-wide image starts at 270 - 110 = 160, so it is centred on x=270 at y=700.
			image.setPosition(270 - image.getWidth() / 2, 700);
			addActor(image);
			break;
		}
		case praise2: {
			final Image image = new Image(
					screen.getTexture("gameRes/praise2.bin"));
			image.addAction(Actions.sequence(Actions.fadeOut(0),
					Actions.fadeIn(0.5f), Actions.delay(1f),
					Actions.fadeOut(0.5f), Actions.run(new Runnable() {

						@Override
						public void run() {
							removeActor(image);
						}
					})));
			image.setSize(220, 80);
			image.setPosition(270 - image.getWidth() / 2, 700);
			addActor(image);
			break;
		}
		case praise3: {
			final Image image = new Image(
					screen.getTexture("gameRes/praise3.bin"));
			image.addAction(Actions.sequence(Actions.fadeOut(0),
					Actions.fadeIn(0.5f), Actions.delay(1f),
					Actions.fadeOut(0.5f), Actions.run(new Runnable() {

						@Override
						public void run() {
							removeActor(image);
						}
					})));
			image.setSize(220, 80);
			image.setPosition(270 - image.getWidth() / 2, 700);
			addActor(image);
			break;
		}
		case praise4: {
			final Image image = new Image(
					screen.getTexture("gameRes/praise4.bin"));
			image.addAction(Actions.sequence(Actions.fadeOut(0),
					Actions.fadeIn(0.5f), Actions.delay(1f),
					Actions.fadeOut(0.5f), Actions.run(new Runnable() {

						@Override
						public void run() {
							removeActor(image);
						}
					})));
			image.setSize(220, 80);
			image.setPosition(270 - image.getWidth() / 2, 700);
			addActor(image);
			break;
		}
		case bonusTime: {
			final Image image = new Image(
					screen.getTexture("gameRes/bonusTime.bin"));
			image.addAction(Actions.sequence(Actions.fadeOut(0),
					Actions.fadeIn(0.5f), Actions.delay(1f),
					Actions.fadeOut(0.5f), Actions.run(new Runnable() {

						@Override
						public void run() {
							removeActor(image);
						}
					})));
			image.setSize(220, 80);
			image.setPosition(270 - image.getWidth() / 2, 700);
			addActor(image);
			break;
		}
		case pass: {
			final Image image = new Image(screen.getTexture("gameRes/pass.bin"));
			image.addAction(Actions.sequence(Actions.fadeOut(0),
					Actions.fadeIn(0.5f), Actions.delay(1f),
					Actions.fadeOut(0.5f), Actions.run(new Runnable() {

						@Override
						public void run() {
							removeActor(image);
							// Only the pass hint chains onward. Once its image has faded, the pass
							// dialog group is fetched from the screen and shown with its own size
							// and process type pass.
							Group group = screen.dialog
									.getDialog(DialogType.pass);
							Dialog.show(screen, group, group.getWidth(),
									group.getHeight(), ProcessEx.ProcessType.pass);
						}
					})));
			image.setSize(220, 80);
			image.setPosition(270 - image.getWidth() / 2, 700);
			addActor(image);
			break;
		}
		default:
			break;
		}
	}
	
	/** 显示出 双倍时间 的提示 */
	public void showBonusTime(HintKind kind , final boolean isDealProp){
		this.kind = kind;
		this.clear();
		final Image image5 = new Image(
				screen.getTexture("gameRes/bonusTime.bin"));
		image5.addAction(Actions.sequence(Actions.fadeOut(0),
				Actions.fadeIn(0.5f), Actions.delay(1f),
				Actions.fadeOut(0.5f), Actions.run(new Runnable() {

					@Override
					public void run() {
						removeActor(image5);
						// After the 2-second banner, isDealProp selects the next step: it either
						// turns on automatic prop use or runs remainingStepDeal for the leftover
						// steps.
						if (isDealProp) {
							screen.itemControl.setAutoUseProp(true);
						}else {
							screen.itemControl.remainingStepDeal();
						}
					}
				})));
		image5.setSize(220, 80);
		image5.setPosition(270 - image5.getWidth() / 2, 700);
		addActor(image5);
	}

	public enum HintKind {
		/**
		 * praise1 to praise4 select the praise image with the same number; pass adds the dialog
		 * step after fading.
		 */
		praise1, praise2, praise3, praise4, bonusTime, pass;
	}

}
