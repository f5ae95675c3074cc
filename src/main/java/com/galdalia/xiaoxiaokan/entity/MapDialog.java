/*
 * Creates the dialogs shown on the map screen and handles the buttons of the star-unlock dialog it
 * builds itself. getDialog stores the requested type, then either returns a dedicated Group for
 * the shop and login types or assembles the unLockLevel window, registering this object as the
 * listener of its OK and close buttons; any other type yields null. touchUp later relies on that
 * stored type and on comparing the touched actor by reference with the button fields, so it acts
 * on the dialog built most recently.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.data.DialogType;
import com.galdalia.xiaoxiaokan.extend.ButtonEx;
import com.galdalia.xiaoxiaokan.extend.InputListenerEx;
import com.galdalia.xiaoxiaokan.extend.ProcessEx.ProcessType;
import com.galdalia.xiaoxiaokan.screen.FatherScreen;
import com.galdalia.xiaoxiaokan.screen.MapScreen;
import com.galdalia.xiaoxiaokan.utils.Dialog;
import com.galdalia.xiaoxiaokan.utils.MapReader;
import com.galdalia.xiaoxiaokan.utils.NextOperate;
import com.galdalia.xiaoxiaokan.utils.SPUtil;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;

public class MapDialog implements InputListenerEx {

	/**
	 * Set by each getDialog call and read by touchUp to decide what the OK and close buttons do.
	 */
	DialogType type;
	private FatherScreen screen;
	/**
	 * Replaced on each unLockLevel build; touchUp matches the touched actor against these by
	 * reference.
	 */
	ButtonEx okButton;
	ButtonEx exitButton;

	public MapDialog(FatherScreen screen) {
		this.screen = screen;
	}

	public Group getDialog(DialogType type) {
		this.type = type;
		Group group;
		switch (type) {
		case diamondShop:
			group = new DiamondShopDialog(screen);
			break;
		case propShop:
			group = new PropShopDialog(screen);
			break;
		case lifeShop:
			group = new LifeShopDialog(screen);
			break;
		case login:
			group = new LoginDialog(screen.main, screen);
			break;
		case unLockLevel:
			group = new Group();
			Image windowBg = new Image(screen.getTexture("mapData/windowbg.bin"));
			group.setSize(windowBg.getWidth(), windowBg.getHeight());
			group.addActor(windowBg);

			Image titleBg = new Image(screen.getTexture("gameRes/title.bin"));
			titleBg.setPosition(0, windowBg.getHeight() - titleBg.getHeight());
			group.addActor(titleBg);
			Image passTitle = new Image(screen.getTexture("gameRes/unlockText.bin"));
			passTitle.setPosition(windowBg.getWidth() / 2 - passTitle.getWidth() / 2, windowBg.getHeight() - passTitle.getHeight() + 7);
			group.addActor(passTitle);

			Image giftBg2 = new Image(screen.getTexture("mapData/giftbg.bin"));
			giftBg2.setPosition(windowBg.getWidth() / 2 - giftBg2.getWidth() / 2, 120);
			group.addActor(giftBg2);

			Image star = new Image(screen.getTexture("gameRes/star2.bin"));
			star.setPosition(90, 270);
			group.addActor(star);

			// Shows progress against 170 stars; e.g. 150 collected reads 150/170 and the line
			// below asks for 20 more.
			Label starNum = new Label(MapReader.getStarSum() + "/" + 170, new LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.RED));
			starNum.setFontScale(1.6f);
			starNum.setPosition(250, 340);
			group.addActor(starNum);

			Label info = new Label("还需" + (170 - MapReader.getStarSum()) + "颗星解锁新关卡", new LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.valueOf("FFF114FF")));
			info.setFontScale(1.5f);
			// The font scale is set before getPrefWidth is read, so the centring uses the enlarged
			// text width.
			info.setPosition(windowBg.getWidth() / 2 - info.getPrefWidth() / 2, 200);
			group.addActor(info);

			Label info2 = new Label("使用20钻石解锁吧", new LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.WHITE));
			info2.setFontScale(1.5f);
			info2.setPosition(windowBg.getWidth() / 2 - info2.getPrefWidth() / 2, 150);
			group.addActor(info2);

			okButton = new ButtonEx(screen, screen.getTexture("common/button.bin"), "确 定", screen.main.getManager().get("font/button.fnt", BitmapFont.class), Color.BLACK);
			okButton.setPosition(windowBg.getWidth() / 2 - okButton.getWidth() / 2, 30);
			okButton.addListener(this);
			group.addActor(okButton);

			exitButton = new ButtonEx(screen, screen.getTexture("common/exitbutton.bin"));
			// Placed at the right edge, one and a half button heights below the top.
			exitButton.setPosition(windowBg.getWidth() - exitButton.getWidth(), windowBg.getHeight() - exitButton.getHeight() * 3 / 2);
			exitButton.addListener(this);
			group.addActor(exitButton);
			break;
		default:
			group = null;
			break;
		}
		return group;
	}

	/**
	 * The screen given to the constructor must be a MapScreen here, or the cast throws
	 * ClassCastException.
	 */
	public Group getStartDialog(int levelNum) {
		return new StartDialog((MapScreen) screen, levelNum);
	}

	@Override
	public void touchUp(Actor actor) {
		if (actor == okButton) {
			switch (type) {
			case unLockLevel:
				// Exactly 20 is enough; e.g. 25 coin leaves 5, which is saved before the map
				// screen is rebuilt.
				if (Data.coin >= 20) {
					Data.coin -= 20;
					SPUtil.commit(screen.main.getSp(), "coin", Data.coin);
					// A new MapScreen with passLevel set replaces the current screen instead of
					// only closing the dialog.
					MapScreen map = new MapScreen(screen.main, ProcessType.MAPSCREEN);
					map.passLevel = true;
					screen.changeScreen(true, map);
				} else {
					// 钻石不足：转到充值弹窗，并记录来源弹窗
					Data.lastType = DialogType.unLockLevel;
					Dialog.dismiss(new NextOperate() {
						@Override
						public void nextDone() {
							Group group = screen.commonDialog.getGroup(DialogType.addDiamond);
							Dialog.show(screen, group, group.getWidth(), group.getHeight(), ProcessType.NULL);
						}
					});
				}
				break;

			default:
				break;
			}
		} else if (actor == exitButton) {
			// The close button only dismisses the dialog, and no coin is spent.
			switch (type) {
			case unLockLevel:
				Dialog.dismiss();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void touchDown(Actor actor) {
		// Every button this object listens to plays the click sound on press, before its release
		// is handled.
		SoundUtil.click(screen.main.getManager());
	}

}
