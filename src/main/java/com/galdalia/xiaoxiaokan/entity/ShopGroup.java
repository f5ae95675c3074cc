/*
 * Base panel for in-game shops. It builds a 507x581 window with background art, a coin counter
 * above the top edge, a return button below the bottom edge, and a vertical scroll pane around the
 * protected table that subclasses fill with goods. The return button plays a click sound on press
 * and dismisses the current Dialog on release. Each frame, act re-centres the coin label so the
 * number stays centred whatever its width.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.extend.ButtonEx;
import com.galdalia.xiaoxiaokan.extend.InputListenerEx;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.FatherScreen;
import com.galdalia.xiaoxiaokan.utils.Dialog;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;

/** 游戏中的商店需要继承的父类 */
public class ShopGroup extends Group {
	protected FatherScreen screen;
	/**
	 * Coin count text, read from Data.coin once at construction; protected so subclasses can reach
	 * it.
	 */
	protected Label zsLabel;
	/**
	 * Content of the scroll pane; rows added here scroll inside sp.
	 */
	protected Table table;
	protected ScrollPane sp;

	public ShopGroup(FatherScreen screen) {
		this.screen = screen;
		this.setSize(507, 581);
		Image bgImage = new Image(screen.getTexture("mapData/windowbg.bin"));
		bgImage.setSize(getWidth(), getHeight());
		addActor(bgImage);

		Image shopBg = new Image(screen.getTexture("mapData/shopbg.bin"));
		shopBg.setPosition(57, 36);
		addActor(shopBg);

		Image shopTop = new Image(screen.getTexture("mapData/shoptop.bin"));
		shopTop.setPosition(-10, 490);
		addActor(shopTop);

		Group zsGroup = new Group();
		zsGroup.setSize(200, 50);
		// A y of 600 is above the 581 panel height, so the counter sits just over the window
		// rather than inside it.
		zsGroup.setPosition(getWidth() / 2 - zsGroup.getWidth() / 2, 600);
		Image zsBarImage = new Image(screen.getTexture("mapData/lifebar.bin"));
		zsBarImage.setSize(200, 50);
		Image zsImage = new Image(screen.main.getManager().get(
				"mapData/zs.bin", TextureEx.class));
		zsImage.setPosition(10, 0);
		Label.LabelStyle labelStyle = new Label.LabelStyle(screen.main.getManager().get(
				"font/map.fnt", BitmapFont.class), Color.RED);
		zsLabel = new Label(String.valueOf(Data.coin), labelStyle);
		zsLabel.setPosition(100, 13);
		zsGroup.addActor(zsBarImage);
		zsGroup.addActor(zsImage);
		zsGroup.addActor(zsLabel);
		addActor(zsGroup);

		ButtonEx closeImage = new ButtonEx(screen, screen
				.getTexture("common/button.bin"),
				"返 回", screen.main.getManager().get("font/button.fnt",
						BitmapFont.class), Color.BLACK);
		// The negative y places the button 10 units below the panel's bottom edge, outside the
		// background.
		closeImage.setPosition(getWidth() / 2 - closeImage.getWidth() / 2,
				-closeImage.getHeight() - 10);
		addActor(closeImage);
		closeImage.addListener(new InputListenerEx() {
			@Override
			public void touchUp(Actor actor) {
				Dialog.dismiss();
			}

			@Override
			public void touchDown(Actor actor) {
				SoundUtil.click(screen.main.getManager());
			}
		});

		table = new Table();
		sp = new ScrollPane(table);
		// x works out to 253.5 - 191 + 6 = 68.5, so the 383-wide pane ends at 451.5, inside the
		// 507-wide panel.
		sp.setBounds(getWidth() / 2 - 191 + 6, 43, 383, 430);
		// Horizontal scrolling is off and vertical is on, so the table is laid out within the
		// pane's width and only scrolls up and down.
		sp.setScrollingDisabled(true, false);
		addActor(sp);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Centres the text on x=120 of the 200-wide bar. A label 40 wide lands at 100, the same
		// spot set at construction, and wider numbers shift further left.
		zsLabel.setX(120 - zsLabel.getPrefWidth() / 2);
	}

}
