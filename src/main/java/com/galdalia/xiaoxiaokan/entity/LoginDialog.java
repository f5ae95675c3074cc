/*
 * Builds the seven-day login-reward panel as a scene2d Group and grants the current day's reward
 * when its claim button is released. Everything is laid out once in the constructor from the
 * shared counter Data.dayNumSum: panels for claimed days, covers over later days, day labels,
 * eight reward icons with amounts, and a hint for tomorrow. Claiming adds to the static Data prop
 * or life counters and persists each total through SPUtil. Both the claim and close buttons then
 * dismiss this dialog and open the gift dialog from the screen's commonDialog.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.data.DialogType;
import com.galdalia.xiaoxiaokan.entry.GameMain;
import com.galdalia.xiaoxiaokan.extend.ButtonEx;
import com.galdalia.xiaoxiaokan.extend.InputListenerEx;
import com.galdalia.xiaoxiaokan.extend.ProcessEx.ProcessType;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.FatherScreen;
import com.galdalia.xiaoxiaokan.utils.Dialog;
import com.galdalia.xiaoxiaokan.utils.NextOperate;
import com.galdalia.xiaoxiaokan.utils.SPUtil;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;

public class LoginDialog extends Group {
	/**
	 * Seven day slots, where index i is day i+1: indices 0 to 3 form the upper row (y 350) and 4
	 * to 6 the lower row (y 213).
	 */
	private Vector2[] panelPlace = new Vector2[] { new Vector2(103, 350), new Vector2(184, 350), new Vector2(264, 350), new Vector2(343, 350), new Vector2(103,213), new Vector2(184,213),new Vector2(264,213) };
	private Vector2[] dayLabelPlace = new Vector2[] { new Vector2(121, 452), new Vector2(204, 452), new Vector2(284, 452), new Vector2(364, 452), new Vector2(121,318), new Vector2(204,318),new Vector2(314,318) };
	/**
	 * Icon and amount positions have eight entries, one more than the day slots, because day 7
	 * gives two rewards at indices 6 and 7.
	 */
	private Vector2[] propImagePlace = new Vector2[] { new Vector2(110, 384), new Vector2(195, 384), new Vector2(271, 384), new Vector2(350, 384), new Vector2(110,247), new Vector2(195,247),new Vector2(271,247),new Vector2(350,247) };
	private Vector2[] propNumPlace = new Vector2[] { new Vector2(130, 360), new Vector2(211, 360), new Vector2(291, 360), new Vector2(370, 360), new Vector2(130,223), new Vector2(211,223),new Vector2(291,223),new Vector2(370,223) };
	/**
	 * Indexed by the reward type code from propId, so entry 0 is an empty placeholder and codes 1
	 * to 5 name the four props and lives.
	 */
	private String[] propNames = new String[] {"","超级炸弹","十字炸弹","同色炸弹","五步药剂","生命"};
	/**
	 * Pairs of {reward type code, amount}; entry i is the reward for day i+1, and entries 6 and 7
	 * are both day 7's rewards. The same code picks the texture propimageN.bin and the Data
	 * counter that grows when claimed.
	 */
	private int[][] propId = new int[][] { { 1, 1 }, { 5, 1 }, { 3, 1 }, { 4, 1 }, { 1, 1 }, { 2, 1 }, { 3, 1 }, { 4, 1 } };
	private ImageButton button;
	private GameMain main;
	private FatherScreen screen;

	private Image bgImage;

	public LoginDialog(final GameMain main, final FatherScreen screen) {
		this.main = main;
		this.screen = screen;
		bgImage = new Image(screen.getTexture("mapData/loginwindowbg.bin"));
		// The group takes the background's size, which callers pass to Dialog.show and which
		// places the close button in the corner.
		setSize(bgImage.getWidth(), bgImage.getHeight());
		addActor(bgImage);

		// Marks every day up to and including the current one with the can16 panel; e.g. dayNumSum
		// 3 fills slots 0, 1 and 2.
		for (int i = 0; i < Data.dayNumSum; i++) {
			Image image = new Image(screen.getTexture("mapData/can16.bin"));
			image.setPosition(panelPlace[i].x, panelPlace[i].y);
			addActor(image);
		}

		// Slot 6 (day 7) always gets its own can7 panel, drawn over the can16 panel placed there
		// when dayNumSum is 7.
		Image image = new Image(screen.getTexture("mapData/can7.bin"));
		image.setPosition(panelPlace[6].x, panelPlace[6].y);
		addActor(image);

		// cases fall through: every day after the current one is covered
		switch (Data.dayNumSum) {
		// Entering at case N covers slots N to 6; e.g. dayNumSum 3 jumps to case 3 and covers days
		// 4 to 7, while 7 reaches default and covers nothing.
		case 1:
			Image not1 = new Image(screen.getTexture("mapData/not16.bin"));
			not1.setPosition(panelPlace[1].x, panelPlace[1].y);
			addActor(not1);
		case 2:
			Image not2 = new Image(screen.getTexture("mapData/not16.bin"));
			not2.setPosition(panelPlace[2].x, panelPlace[2].y);
			addActor(not2);
		case 3:
			Image not3 = new Image(screen.getTexture("mapData/not16.bin"));
			not3.setPosition(panelPlace[3].x, panelPlace[3].y);
			addActor(not3);
		case 4:
			Image not4 = new Image(screen.getTexture("mapData/not16.bin"));
			not4.setPosition(panelPlace[4].x, panelPlace[4].y);
			addActor(not4);
		case 5:
			Image not5 = new Image(screen.getTexture("mapData/not16.bin"));
			not5.setPosition(panelPlace[5].x, panelPlace[5].y);
			addActor(not5);
		// Slot 6 uses the not7 cover, matching its differently shaped can7 panel.
		case 6:
			Image not6 = new Image(screen.getTexture("mapData/not7.bin"));
			not6.setPosition(panelPlace[6].x, panelPlace[6].y);
			addActor(not6);
		default:
			break;
		}

		// Labels are drawn for all seven days whatever the progress.
		for (int i = 0; i < 7; i++) {
			Label day = new Label("第" + (i + 1) + "天", new LabelStyle(main.getManager().get("font/map.fnt", BitmapFont.class), new Color(0.796f, 0.984f, 0.654f, 1)));
			day.setFontScale(0.7f);
			day.setPosition(dayLabelPlace[i].x, dayLabelPlace[i].y);
			addActor(day);
		}

		for (int i = 0; i < 8; i++) {
			// The icon is looked up by type code in the asset manager, so propimage1 to propimage5
			// must already be loaded there.
			Image giftImage = new Image(main.getManager().get("mapData/propimage" + propId[i][0] + ".bin", TextureEx.class));
			giftImage.setSize(55, 55);
			giftImage.setPosition(propImagePlace[i].x, propImagePlace[i].y);
			// The current day's icon pulses between 0.8 and 1.2 scale, half a second each way,
			// around its centre; e.g. dayNumSum 2 animates index 1.
			if (Data.dayNumSum - 1 == i) {
				giftImage.setOrigin(giftImage.getWidth() / 2, giftImage.getHeight() / 2);
				giftImage.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.5f), Actions.scaleTo(1.2f, 1.2f, 0.5f))));
			}
			// On day 7 the check above animates index 6 and this one animates index 7, so both
			// day-7 rewards pulse.
			if(Data.dayNumSum == 7 && i == 7){
				giftImage.setOrigin(giftImage.getWidth() / 2, giftImage.getHeight() / 2);
				giftImage.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.5f), Actions.scaleTo(1.2f, 1.2f, 0.5f))));
			}
			addActor(giftImage);

			Label num = new Label("x" + propId[i][1], new LabelStyle(main.getManager().get("font/map.fnt", BitmapFont.class), new Color(0.796f, 0.984f, 0.654f, 1)));
			num.setFontScale(0.7f);
			num.setPosition(propNumPlace[i].x, propNumPlace[i].y);
			addActor(num);
		}

		ButtonEx button = new ButtonEx(screen, screen.getTexture("common/greenbutton.bin"), "立即领取", main.getManager().get("font/button.fnt", BitmapFont.class), Color.WHITE, 1.2f, 0f, 40f);
		button.setSize(160, 70);
		button.setPosition(210, 77);
		button.addListener(new InputListenerEx() {
			@Override
			public void touchUp(Actor actor) {
				// Day 7 grants both entries 6 and 7; every other day grants the single entry at
				// dayNumSum - 1.
				if(Data.dayNumSum == 7){
					for(int i =6 ; i<8; i++){
						// Each type code adds its amount to the matching static Data counter and
						// at once commits the new total under its preference key.
						switch (propId[i][0]) {
						case 1:
							Data.prop1 += propId[i][1];
							SPUtil.commit(main.getSp(), "prop1", Data.prop1);
							break;
						case 2:
							Data.prop2 += propId[i][1];
							SPUtil.commit(main.getSp(), "prop2", Data.prop2);
							break;
						case 3:
							Data.prop3 += propId[i][1];
							SPUtil.commit(main.getSp(), "prop3", Data.prop3);
							break;
						case 4:
							Data.prop4 += propId[i][1];
							SPUtil.commit(main.getSp(), "prop4", Data.prop4);
							break;
						case 5:
							Data.life += propId[i][1];
							SPUtil.commit(main.getSp(), "life", Data.life);
							break;
						default:
							break;
						}
					}
				}else{
					// E.g. dayNumSum 2 reads propId[1] = {5, 1}, so Data.life grows by 1 and is
					// saved under "life".
					switch (propId[Data.dayNumSum - 1][0]) {
					case 1:
						Data.prop1 += propId[Data.dayNumSum - 1][1];
						SPUtil.commit(main.getSp(), "prop1", Data.prop1);
						break;
					case 2:
						Data.prop2 += propId[Data.dayNumSum - 1][1];
						SPUtil.commit(main.getSp(), "prop2", Data.prop2);
						break;
					case 3:
						Data.prop3 += propId[Data.dayNumSum - 1][1];
						SPUtil.commit(main.getSp(), "prop3", Data.prop3);
						break;
					case 4:
						Data.prop4 += propId[Data.dayNumSum - 1][1];
						SPUtil.commit(main.getSp(), "prop4", Data.prop4);
						break;
					case 5:
						Data.life += propId[Data.dayNumSum - 1][1];
						SPUtil.commit(main.getSp(), "life", Data.life);
						break;
					default:
						break;
					}
				}
				// The gift dialog is opened only in the dismiss callback, after this dialog has
				// gone.
				Dialog.dismiss(new NextOperate() {
					@Override
					public void nextDone() {
						Group group = screen.commonDialog.getGroup(DialogType.gift);
						Dialog.show(screen, group, group.getWidth(), group.getHeight(), ProcessType.giftDialog);
					}
				});
			}

			@Override
			public void touchDown(Actor actor) {
				SoundUtil.click(main.getManager());
			}
		});
		addActor(button);

		ButtonEx exitBtn = new ButtonEx(screen, screen.getTexture("common/exitbutton.bin"));
		// Pinned to the top-right corner of the background.
		exitBtn.setPosition(bgImage.getWidth() - exitBtn.getWidth(), bgImage.getHeight() - exitBtn.getHeight());
		exitBtn.addListener(new InputListenerEx() {
			@Override
			public void touchDown(Actor actor) {
				SoundUtil.click(main.getManager());
			}

			@Override
			public void touchUp(Actor actor) {
				// Closing grants nothing but still leads on to the gift dialog, like the claim
				// button.
				Dialog.dismiss(new NextOperate() {
					@Override
					public void nextDone() {
						Group group = screen.commonDialog.getGroup(DialogType.gift);
						Dialog.show(screen, group, group.getWidth(), group.getHeight(), ProcessType.giftDialog);
					}
				});
			}
		});
		addActor(exitBtn);

		// dayNumSum counts from 1, so it is also the 0-based propId index of tomorrow's reward,
		// and after day 7 it wraps to day 1. E.g. dayNumSum 3 gives propId[3] = {4, 1}, shown as
		// 五步药剂x1.
		int nextRow = Data.dayNumSum;
		if(Data.dayNumSum > 6){
			nextRow = 0;
		}
		String nextProp = propNames[propId[nextRow][0]]+"x"+propId[nextRow][1];
		// Tomorrow is day 7, so both of its reward names are joined with 和 and the amounts are
		// left out.
		if(Data.dayNumSum == 6){
			nextProp = propNames[propId[6][0]]+"和"+propNames[propId[7][0]];
		}
		Label hint = new Label("明日登录可领取",new LabelStyle(main.getManager().get("font/map.fnt",BitmapFont.class),new Color(0.796f, 0.984f, 0.654f, 1)));
		hint.setFontScale(0.7f);
		// The hint and the reward text share an x 140 left of centre, stacked at y 130 and 110.
		hint.setPosition(bgImage.getWidth()/2-140, 130);
		addActor(hint);
		Label propLabel  = new Label(nextProp,new LabelStyle(main.getManager().get("font/map.fnt",BitmapFont.class),new Color(0.796f, 0.984f, 0.654f, 1)));
		propLabel.setFontScale(0.7f);
		propLabel.setPosition(bgImage.getWidth()/2-140, 110);
		addActor(propLabel);
	}
}
