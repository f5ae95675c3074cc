/*
 * Stamina shop: the constructor fills the table inherited from ShopGroup with four purchase rows,
 * each giving a price in diamonds and an amount of stamina. Pressing a row's buy button plays a
 * click sound. Releasing it either pays from Data.coin, adds to Data.life, saves both and
 * refreshes zsLabel, or, when short of diamonds, dismisses the current dialog and opens the
 * add-diamond dialog.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.data.DialogType;
import com.galdalia.xiaoxiaokan.extend.ButtonEx;
import com.galdalia.xiaoxiaokan.extend.InputListenerEx;
import com.galdalia.xiaoxiaokan.extend.ProcessEx;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.FatherScreen;
import com.galdalia.xiaoxiaokan.utils.Dialog;
import com.galdalia.xiaoxiaokan.utils.InfoToast;
import com.galdalia.xiaoxiaokan.utils.NextOperate;
import com.galdalia.xiaoxiaokan.utils.SPUtil;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;

/**
 * 体力商店
 * 
 */

public class LifeShopDialog extends ShopGroup {

	public LifeShopDialog(FatherScreen screen) {
		super(screen);
		// Bigger packs cost less per unit: 88 for 16 is 5.5 each, against 8 for a single unit.
		Item item = new Item(88, 16);
		table.add(item);
		table.row();
		Item item1 = new Item(48, 8);
		table.add(item1);
		table.row();
		Item item2 = new Item(28, 4);
		table.add(item2);
		table.row();
		Item item3 = new Item(8, 1);
		table.add(item3);
		table.row();

		for (Cell cell : table.getCells()) {
			cell.pad(4);
		}
		// Scrolling is off on both axes, so the four rows stay fixed in place.
		sp.setScrollingDisabled(true, true);
	}

	private class Item extends Group {
		/**
		 * Both parameters are final because the buy listener captures them.
		 */
		public Item(final int price, final int getLifeCount) {
			setSize(400, 100);
			Image bgImage = new Image(screen.getTexture("mapData/propitembg.bin"));
			bgImage.setSize(383, 108);
			addActor(bgImage);
			final Image propImage = new Image(screen.main.getManager().get("mapData/propimage5.bin", TextureEx.class));
			propImage.setPosition(47, 28);
			propImage.setSize(50, 50);
			addActor(propImage);
			Group priceBarGroup = new Group();

			Label.LabelStyle ls = new Label.LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.WHITE);
			final Label label = new Label(String.valueOf(price), ls);
			label.setPosition(13, 10);

			Image zsImage = new Image(screen.main.getManager().get("mapData/zs.bin", TextureEx.class));
			zsImage.setBounds(40, 12, 25, 25);

			priceBarGroup.addActor(new Image(screen.getTexture("mapData/pricebar.bin")));
			priceBarGroup.addActor(zsImage);
			priceBarGroup.addActor(label);

			priceBarGroup.setPosition(120, 50);
			addActor(priceBarGroup);

			Label infoLabel = new Label(getLifeCount + "个体力", new Label.LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.BLUE));
			infoLabel.setPosition(120, 20);
			addActor(infoLabel);

			ButtonEx buyImage = new ButtonEx(screen, screen.getTexture("mapData/buybutton.bin"));
			buyImage.addListener(new InputListenerEx() {
				@Override
				public void touchUp(Actor actor) {
					// Uses >=, so an exact balance is enough. For example, 28 diamonds buying the
					// 28-price pack leaves 0. Each new value is saved right after it changes.
					if (Data.coin >= price) {
						InfoToast.show(screen, "购买体力成功");
						Data.coin -= price;
						SPUtil.commit(screen.main.getSp(), "coin", Data.coin);
						Data.life += getLifeCount;
						SPUtil.commit(screen.main.getSp(), "life", Data.life);
						zsLabel.setText(String.valueOf(Data.coin));
					} else {
						InfoToast.show(screen, "钻石不足,请补充钻石哟");
						// The current dialog is dismissed first, and the diamond dialog is shown
						// only in the dismiss callback. Data.lastType is then set to lifeShop.
						Dialog.dismiss(new NextOperate() {
							@Override
							public void nextDone() {
								Group group = screen.commonDialog.getGroup(DialogType.addDiamond);
								Dialog.show(screen, group, group.getWidth(), group.getHeight(), ProcessEx.ProcessType.NULL);
								Data.lastType = DialogType.lifeShop;
							}
						});

					}
				}

				@Override
				public void touchDown(Actor actor) {
					// The sound plays on press; the purchase itself happens on release in touchUp.
					SoundUtil.click(screen.main.getManager());
				}
			});
			buyImage.setPosition(250, 10);
			addActor(buyImage);
		}
	}
}
