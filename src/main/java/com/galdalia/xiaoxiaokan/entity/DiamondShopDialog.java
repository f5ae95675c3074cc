/*
 * Builds a scrollable shop of five diamond packs on top of ShopGroup and drives a custom scroll
 * indicator. The constructor fills the inherited table with Item rows and limits the scroll pane
 * to vertical scrolling. Each frame, act maps the pane's vertical scroll offset onto the moveBar
 * image. Each Item's buy button starts a PayUtil payment with the pay type that matches its price
 * and hands the result back to the screen through setPay.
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
import com.galdalia.xiaoxiaokan.extend.ButtonEx;
import com.galdalia.xiaoxiaokan.extend.InputListenerEx;
import com.galdalia.xiaoxiaokan.screen.FatherScreen;
import com.galdalia.xiaoxiaokan.utils.PayUtil;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;

public class DiamondShopDialog extends ShopGroup {
	/*
	 * 挪动的条
	 */
	Image moveBar;

	public DiamondShopDialog(FatherScreen screen) {
		super(screen);
		// Each row takes the price shown after ￥ and the diamond count. The price is also the
		// switch key in Item's buy listener, so a new price needs a matching case there or its
		// button starts no payment.
		table.add(new Item(15, 288));
		table.row();
		table.add(new Item(10, 178));
		table.row();
		table.add(new Item(6, 98));
		table.row();
		table.add(new Item(4, 68));
		table.row();
		table.add(new Item(2, 28));
		table.row();
		// Pads every cell by 4 on each side, so this loop must run after all rows are added.
		for (Cell cell : table.getCells()) {
			cell.pad(4);
		}
		sp.setScrollingDisabled(true, false);

		Image barBg = new Image(screen.getTexture("mapData/bgbar.bin"));
		barBg.setPosition(432, 50);
		addActor(barBg);

		moveBar = new Image(screen.getTexture("mapData/movebar.bin"));
		// Starts the bar flush with the top of its background track.
		moveBar.setPosition(432, barBg.getY() + barBg.getHeight() - moveBar.getHeight());
		addActor(moveBar);

	}

	@Override
	public void act(float delta) {
		super.act(delta);
		float scrollY = sp.getScrollY();
		// Maps the scroll offset linearly to the bar's Y: scrollY 0 gives 445 (top), 55 gives
		// 247.5 and 110 gives 50 (bottom). Offsets outside 0..110 are caught by the clamps below.
		moveBar.setY((110 - scrollY) / 110 * 395f + 50);
		if (moveBar.getY() > 445f) {
			moveBar.setY(445f);
		}
		if (moveBar.getY() < 50) {
			moveBar.setY(50);
		}
	}

	/**
	 * One shop row in a 400 by 100 group: background, diamond icon, price tag, diamond count label
	 * and buy button.
	 */
	private class Item extends Group {
		public Item(final int price, int getZsCount) {
			setSize(400, 100);
			Image bgImage = new Image(screen.getTexture("mapData/propitembg.bin"));
			bgImage.setSize(372, 108);
			addActor(bgImage);

			Image propImage = new Image(screen.getTexture("mapData/zss.bin"));
			propImage.setScale(0.85f);
			propImage.setPosition(38, 28);
			addActor(propImage);

			Group priceBarGroup = new Group();

			Label.LabelStyle ls = new Label.LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class),
					Color.WHITE);
			Label label = new Label("￥" + String.valueOf(price), ls);
			label.setPosition(11, 12);
			priceBarGroup.addActor(new Image(screen.getTexture("mapData/pricebar.bin")));
			priceBarGroup.addActor(label);
			priceBarGroup.setPosition(120, 50);
			addActor(priceBarGroup);

			Label infoLabel = new Label(getZsCount + "钻",
					new Label.LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.BLUE));
			infoLabel.setPosition(125, 20);
			addActor(infoLabel);

			ButtonEx buyImage = new ButtonEx(screen, screen.getTexture("mapData/buybutton.bin"));
			// touchDown plays the click sound. touchUp picks the pay type from the price, and the
			// screen receives the outcome whether the payment succeeded or not.
			buyImage.addListener(new InputListenerEx() {
				@Override
				public void touchUp(Actor actor) {
					switch (price) {
					case 15:
						PayUtil.pay(screen.main.getActivity(), PayUtil.PayType.price15, new PayUtil.IPayCallback() {
							@Override
							public void onPayFinish(boolean isPayOk) {
								screen.setPay(isPayOk, PayUtil.PayType.price15);
							}
						});
						break;
					case 10:
						PayUtil.pay(screen.main.getActivity(), PayUtil.PayType.price10, new PayUtil.IPayCallback() {
							@Override
							public void onPayFinish(boolean isPayOk) {
								screen.setPay(isPayOk, PayUtil.PayType.price10);
							}
						});
						break;
					case 6:
						PayUtil.pay(screen.main.getActivity(), PayUtil.PayType.price6, new PayUtil.IPayCallback() {
							@Override
							public void onPayFinish(boolean isPayOk) {
								screen.setPay(isPayOk, PayUtil.PayType.price6);
							}
						});
						break;
					case 4:
						PayUtil.pay(screen.main.getActivity(), PayUtil.PayType.price4, new PayUtil.IPayCallback() {
							@Override
							public void onPayFinish(boolean isPayOk) {
								screen.setPay(isPayOk, PayUtil.PayType.price4);
							}
						});
						break;
					case 2:
						PayUtil.pay(screen.main.getActivity(), PayUtil.PayType.price2, new PayUtil.IPayCallback() {
							@Override
							public void onPayFinish(boolean isPayOk) {
								screen.setPay(isPayOk, PayUtil.PayType.price2);
							}
						});
						break;

					}
				}

				@Override
				public void touchDown(Actor actor) {
					SoundUtil.click(screen.main.getManager());
				}
			});
			buyImage.setPosition(245, 10);
			addActor(buyImage);
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			// Refreshes the inherited zsLabel with Data.coin each frame. Every row does this, so
			// the label follows Data.coin whenever it changes.
			zsLabel.setText(String.valueOf(Data.coin));
		}
	}
}
