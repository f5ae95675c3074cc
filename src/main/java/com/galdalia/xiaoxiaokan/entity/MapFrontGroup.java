/*
 * Builds the map screen's top bar and bottom shop row: a back button, three bobbing shop buttons,
 * life and coin counters with add buttons, and a countdown to the next life. Lives regenerate one
 * point per needTime interval, with state shared through the static Data.life, Data.lifeUpper and
 * Data.coin fields. Progress is persisted through SPUtil under the "life" and
 * "lifeRestoreStartTime" keys. The constructor calls resume() once to credit lives earned while
 * away. After that, act() refreshes the labels every frame, reruns resume() when the static
 * resumeGame flag is set, and credits a single life whenever a full interval has passed.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.data.DialogType;
import com.galdalia.xiaoxiaokan.entry.GameMain;
import com.galdalia.xiaoxiaokan.extend.ButtonEx;
import com.galdalia.xiaoxiaokan.extend.InputListenerEx;
import com.galdalia.xiaoxiaokan.extend.ProcessEx.ProcessType;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.FatherScreen;
import com.galdalia.xiaoxiaokan.screen.StartScreen;
import com.galdalia.xiaoxiaokan.utils.Dialog;
import com.galdalia.xiaoxiaokan.utils.SPUtil;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MapFrontGroup extends Group {

	private GameMain main;
	private FatherScreen screen;
	private ButtonEx propImage, zsshopImage, chaozhipropImage;
	private ButtonEx addLifeImage, addzsImage, backImage;
	private Image lifeImage, zsImage, lifeBarImage, zsBarImage;

	private Label lifeLabel, zsLabel, label;
	/**
	 * 1000 * 60 * 30 = 1,800,000 ms; both resume() and act() measure elapsed time against it.
	 */
	long needTime = 1000 * 60 * 30;// 每次恢复需要30分钟
	/**
	 * When true, the next act() runs resume() and then clears it. Being public and static, it can
	 * be raised without a reference to this group.
	 */
	public static boolean resumeGame = false;

	public MapFrontGroup(GameMain main, FatherScreen screen) {
		this.main = main;
		this.screen = screen;
		// 返回按钮
		backImage = new ButtonEx(screen, screen.getTexture("mapData/backbutton.bin"));
		backImage.setPosition(9, 878);
		backImage.addListener(new InputListenerEx() {

			@Override
			public void touchUp(Actor actor) {
				screen.changeScreen(true, new StartScreen(main, ProcessType.STARTSCREEN));
			}

			@Override
			public void touchDown(Actor actor) {
				SoundUtil.click(main.getManager());
			}
		});
		addActor(backImage);
		// 钻石商店
		zsshopImage = new ButtonEx(screen, screen.getTexture("mapData/zsshop.bin"));
		zsshopImage.setBounds(0, 0, 135, 135);
		zsshopImage.addListener(new InputListenerEx() {

			@Override
			public void touchUp(Actor actor) {
				Group group = new MapDialog(screen).getDialog(DialogType.diamondShop);
				Dialog.show(screen, group, group.getWidth(), group.getHeight(),
						ProcessType.diamondShopDialog);
			}

			@Override
			public void touchDown(Actor actor) {
				SoundUtil.click(main.getManager());
			}
		});
		// Bobs the button 5 units up and back down, one second each way, repeating forever; the
		// two shop buttons below use the same motion.
		zsshopImage.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 5, 1), Actions
				.moveBy(0, -5, 1))));
		addActor(zsshopImage);
		// 道具商店
		propImage = new ButtonEx(screen, screen.getTexture("mapData/propshop.bin"));
		propImage.setBounds(150, 0, 135, 135);
		propImage.addListener(new InputListenerEx() {
			@Override
			public void touchUp(Actor actor) {
				Group group = new MapDialog(screen).getDialog(DialogType.propShop);
				Dialog.show(screen, group, group.getWidth(), group.getHeight(),
						ProcessType.propShopDialog);
			}

			@Override
			public void touchDown(Actor actor) {
				SoundUtil.click(main.getManager());
			}
		});
		propImage.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 5, 1), Actions
				.moveBy(0, -5, 1))));
		addActor(propImage);
		// 超值礼包
		chaozhipropImage = new ButtonEx(screen, screen.getTexture("mapData/chaozhiprop.bin"));
		// zsshopImage is already 135 wide, so x is 270 plus this button's own width, read before
		// setBounds resizes it to 135.
		chaozhipropImage.setBounds(zsshopImage.getWidth() + 135 + chaozhipropImage.getWidth(), 0,
				135, 146);
		chaozhipropImage.addListener(new InputListenerEx() {

			@Override
			public void touchUp(Actor actor) {
				// Stores the new dialog on the screen, replacing any earlier one held in
				// commonDialog.
				screen.commonDialog = new CommonDialog(screen);
				Group group = screen.commonDialog.getGroup(DialogType.gift);
				Dialog.show(screen, group, group.getWidth(), group.getHeight(),
						ProcessType.giftDialog);

			}

			@Override
			public void touchDown(Actor actor) {
				SoundUtil.click(main.getManager());
			}
		});
		chaozhipropImage.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 5, 1),
				Actions.moveBy(0, -5, 1))));
		addActor(chaozhipropImage);
		// 生命条.
		lifeBarImage = new Image(screen.getTexture("mapData/lifebar.bin"));
		lifeBarImage.setPosition(89, 894);
		addActor(lifeBarImage);
		// 生命图标
		lifeImage = new Image(main.getManager().get("mapData/propimage5.bin", TextureEx.class));
		lifeImage.setPosition(100, 900);
		lifeImage.setSize(45, 45);
		addActor(lifeImage);
		// 生命值
		lifeLabel = new Label(Data.life + "/" + Data.lifeUpper, new Label.LabelStyle(main
				.getManager().get("font/map.fnt", BitmapFont.class), Color.RED));
		lifeLabel.setPosition(170, 908);
		addActor(lifeLabel);
		// 添加生命值
		addLifeImage = new ButtonEx(screen, screen.getTexture("mapData/addbutton.bin"));
		addLifeImage.setPosition(250, 900);
		addLifeImage.addListener(new InputListenerEx() {
			@Override
			public void touchUp(Actor actor) {
				Group group = new MapDialog(screen).getDialog(DialogType.lifeShop);
				Dialog.show(screen, group, group.getWidth(), group.getHeight(),
						ProcessType.lifeDialog);

			}

			@Override
			public void touchDown(Actor actor) {
				SoundUtil.click(main.getManager());
			}
		});
		addActor(addLifeImage);
		// 生命恢复倒计时
		Label.LabelStyle ls = new Label.LabelStyle(main.getManager().get("font/map.fnt",
				BitmapFont.class), Color.RED);
		label = new Label("", ls);
		label.setPosition(95, 880);
		addActor(label);
		// Must run after lifeLabel is created, because resume() writes to it through showLife().
		resume();
		// 钻石条
		zsBarImage = new Image(screen.getTexture("mapData/lifebar.bin"));
		zsBarImage.setPosition(314, 894);
		addActor(zsBarImage);
		// 钻石图标
		zsImage = new Image(main.getManager().get("mapData/zs.bin", TextureEx.class));
		zsImage.setPosition(320, 900);
		zsImage.setSize(49, 47);
		addActor(zsImage);
		// 金币值
		zsLabel = new Label(String.valueOf(Data.coin), ls);
		zsLabel.setPosition(400, 908);
		addActor(zsLabel);
		// 添加金币
		addzsImage = new ButtonEx(screen, screen.getTexture("mapData/addbutton.bin"));
		addzsImage.setPosition(475, 900);
		addzsImage.addListener(new InputListenerEx() {
			@Override
			public void touchUp(Actor actor) {
				Group group = new MapDialog(screen).getDialog(DialogType.diamondShop);
				Dialog.show(screen, group, group.getWidth(), group.getHeight(),
						ProcessType.diamondShopDialog);
			}

			@Override
			public void touchDown(Actor actor) {
				SoundUtil.click(main.getManager());
			}
		});
		addActor(addzsImage);
	}

	private void resume() {
		// At or above the cap nothing is credited and the stored start time is left as it is.
		if (Data.life < Data.lifeUpper) {
			long lifeRestoreStartTime = SPUtil.getDataFormSp(main.getSp(), "lifeRestoreStartTime",
					0L);
			// With no stored start time the default 0L makes the elapsed time the whole epoch, so
			// the credit below is clamped to lifeUpper.
			long cha = System.currentTimeMillis() - lifeRestoreStartTime;
			// Whole intervals elapsed, truncated; 75 minutes gives 2.
			long shang = cha / needTime;
			// Remaining time to the next point, e.g. cha = 75 min gives 30 - 15 = 15 min; the
			// timer moves on by the points credited, so act() does not credit them again.
			long timeToNext = needTime - (cha - needTime * shang);// 距下次恢复的剩余时间
			// Adds the earned points but never exceeds the cap; for example, life 3, upper 5 and
			// shang 4 give 5.
			Data.life = (int) (Data.life + shang > Data.lifeUpper ? Data.lifeUpper : Data.life
					+ shang);
			SPUtil.commit(main.getSp(), "life", Data.life);
			// The new start is now minus cha mod needTime, so the partial progress toward the next
			// point is kept rather than reset.
			SPUtil.commit(main.getSp(), "lifeRestoreStartTime", System.currentTimeMillis() - (needTime - timeToNext));
			showLife(Data.life);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		showLife(Data.life);
		zsLabel.setText(String.valueOf(Data.coin));
		// Re-centres each label on a fixed x every frame, since its preferred width changes with
		// the digit count.
		lifeLabel.setX(195 - lifeLabel.getPrefWidth() / 2);
		zsLabel.setX(420 - zsLabel.getPrefWidth() / 2);
		if (resumeGame) {
			resume();
			resumeGame = false;
		}

		// Runs every frame, so it credits at most one point per frame. Larger gaps are handled by
		// resume().
		if (Data.life < Data.lifeUpper) {
			long lifeRestoreStartTime = SPUtil.getDataFormSp(main.getSp(), "lifeRestoreStartTime",
					0L);
			long cha = System.currentTimeMillis() - lifeRestoreStartTime;
			long remainingTime = needTime - cha;
			// The interval is complete, so one life is added and the timer restarts from the
			// current time.
			if (remainingTime <= 0) {
				Data.life += 1;
				SPUtil.commit(main.getSp(), "life", Data.life);
				SPUtil.commit(main.getSp(), "lifeRestoreStartTime", System.currentTimeMillis());
			}
			// Formats the remaining milliseconds as minutes:seconds, in GMT so that no time zone
			// offset shifts the minutes.
			SimpleDateFormat sf = new SimpleDateFormat("mm:ss");
			sf.setTimeZone(TimeZone.getTimeZone("GMT"));
			label.setText(sf.format(new Date(remainingTime)));
		} else {
			// At full life no countdown is shown.
			label.setText("");
		}

	}

	private void showLife(int num) {
		// Shows the given value against the current cap, for example "3/5".
		lifeLabel.setText(num + "/" + Data.lifeUpper);
	}

}
