/*
 * Builds a scrolling prop shop. Four purchasable rows and one placeholder row go into the
 * inherited table, and a thumb image on the right follows the inherited scroll pane's offset each
 * frame. Each row shows an icon, a price, a description and the current stock. Its buy button
 * spends coins from Data, raises the matching Data prop count, saves both through SPUtil, and
 * refreshes the row's stock label and the inherited coin label. When coins fall short, it closes
 * the current dialog and then opens the add-diamond dialog.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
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

public class PropShopDialog extends ShopGroup {

	/**
	 * Thumb of the custom scroll indicator; act recomputes its y from the scroll offset every
	 * frame.
	 */
	Image moveBar;

	public PropShopDialog(FatherScreen screen) {
		super(screen);
		
		// Each row gets its prop index (which picks the icon, name and description), its coin
		// price, and the stock read from Data when the dialog is built.
		table.add(new Item(1,10,Data.prop1));
		table.row();
		table.add(new Item(2,16,Data.prop2));
		table.row();
		table.add(new Item(3,18,Data.prop3));
		table.row();
		table.add(new Item(4,12,Data.prop4));
		table.row();
		// The no-argument Item is a row that cannot be bought and is always listed last.
		table.add(new Item());
		table.row();
		
		// Gives every cell, the placeholder included, the same 4-unit padding.
		for (Cell cell : table.getCells()) {
			cell.pad(4);
		}
				
		Image barBg = new Image(screen.getTexture("mapData/bgbar.bin"));
		barBg.setPosition(432, 50);
		addActor(barBg);
		
		moveBar = new Image(screen.getTexture("mapData/movebar.bin"));
		// Lines the thumb's top up with the track's top, which is where act also puts it for a
		// scroll offset of zero.
		moveBar.setPosition(432, barBg.getY()+barBg.getHeight()-moveBar.getHeight());
		addActor(moveBar);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// Maps scroll offset 0..110 linearly onto y 445..50. For example, scrollY 0 gives
		// 110/110*395+50 = 445, scrollY 55 gives 247.5, and scrollY 110 gives 50.
		moveBar.setY( (110-sp.getScrollY())/110*395 + 50 );
		// 避免越过限定范围
		if(moveBar.getY()>445)
			moveBar.setY(445);
		if(moveBar.getY()<50)
			moveBar.setY(50);
	}

	/**
	 * One 400x100 shop row. The purchasable constructor wires up a buy button; the placeholder
	 * constructor only draws a background and a message.
	 */
	private class Item extends Group {
		/**
		 * Blue stock number. The buy listener updates this field, because the local countLabel
		 * declared inside the description switch is out of scope there.
		 */
		public Label countLabel;

		public Item(final int propIndex,final int price,final int count) {
			setSize(400, 100);
			Image bgImage = new Image(screen.getTexture("mapData/propitembg.bin"));
			bgImage.setSize(372, 108);
			addActor(bgImage);

			// The icon asset name is built from propIndex, so each of indexes 1 to 4 needs a
			// matching loaded texture.
			Image propImage = new Image(screen.main.getManager().get("mapData/propimage"+propIndex+".bin",TextureEx.class));
			propImage.setSize(63, 63);
			propImage.setPosition(42, 25);
			addActor(propImage);

			Group priceBarGroup = new Group();
			LabelStyle style = new LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.WHITE);
			Label label = new Label(String.valueOf(price), style);
			label.setPosition(13, 10);
			Image zsImage = new Image(screen.main.getManager().get("mapData/zs.bin", TextureEx.class));
			zsImage.setBounds(40, 12, 25, 25);
			priceBarGroup.addActor(new Image(screen.getTexture("mapData/pricebar.bin")));
			priceBarGroup.addActor(zsImage);
			priceBarGroup.addActor(label);
			priceBarGroup.setPosition(200, 60);
			addActor(priceBarGroup);

			LabelStyle style2 = new LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.RED);
			
			// Only indexes 1 to 4 get a red name label; any other index leaves the row without a
			// name.
			switch (propIndex) {
			case 1:
				Label nameLabel = new Label("超级炸弹", style2);
				nameLabel.setFontScale(0.85f);
				nameLabel.setPosition(115, 68);
				addActor(nameLabel);
				break;
			case 2:
				nameLabel = new Label("十字炸弹", style2);
				nameLabel.setFontScale(0.85f);
				nameLabel.setPosition(115, 68);
				addActor(nameLabel);
				break;
			case 3:
				nameLabel = new Label("同色炸弹", style2);
				nameLabel.setFontScale(0.85f);
				nameLabel.setPosition(115, 68);
				addActor(nameLabel);
				break;
			case 4:
				nameLabel = new Label("五步药剂", style2);
				nameLabel.setFontScale(0.85f);
				nameLabel.setPosition(115, 68);
				addActor(nameLabel);
				break;
			}

			LabelStyle style1 = new LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.BLACK);

			// The black two-line description is a separate local label; it is not the stock number
			// the listener updates.
			switch (propIndex) {
			case 1:
				Label countLabel = new Label("炸掉25个方块\n剩余数量", style1);
				countLabel.setPosition(115, 15);
				addActor(countLabel);
				break;
			case 2:
				countLabel = new Label("炸三行三列\n剩余数量", style1);
				countLabel.setPosition(115, 15);
				addActor(countLabel);
				break;
			case 3:
				countLabel = new Label("炸相同方块\n剩余数量", style1);
				countLabel.setPosition(115, 15);
				addActor(countLabel);
				break;
			case 4:
				countLabel = new Label("增加五步数\n剩余数量", style1);
				countLabel.setPosition(115, 15);
				addActor(countLabel);
				break;
			}

			// Shows the stock passed in. Each purchase later overwrites it with the Data value
			// after incrementing.
			this.countLabel = new Label(count+"", new LabelStyle(screen.main.getManager().get("font/map.fnt",
					BitmapFont.class), Color.BLUE));
			this.countLabel.setPosition(220, 15);
			addActor(this.countLabel);

			final ButtonEx buy = new ButtonEx(screen, screen.getTexture("mapData/buybutton.bin"));
			buy.addListener(new InputListenerEx() {

				@Override
				public void touchUp(Actor actor) {
					// A purchase succeeds when coins equal the price. With 16 coins, prop 2 priced
					// at 16 succeeds and leaves 0 coins.
					if (Data.coin >= price) {
						switch (propIndex) {
						case 1:
							
							InfoToast.show(screen, "超级炸弹购买成功");
							// Increments the count, saves it under key prop1, then shows the new
							// total; each of the other three props follows the same pattern with
							// its own key.
							Data.prop1++;
							SPUtil.commit(screen.main.getSp(), "prop1", Data.prop1);
							countLabel.setText(""+Data.prop1);
							break;
						case 2:
							
							InfoToast.show(screen, "十字炸弹购买成功");
							Data.prop2++;
							SPUtil.commit(screen.main.getSp(), "prop2", Data.prop2);
							countLabel.setText(""+Data.prop2);
							break;
						case 3:
							
							InfoToast.show(screen, "同色炸弹购买成功");
							Data.prop3++;
							SPUtil.commit(screen.main.getSp(), "prop3", Data.prop3);
							countLabel.setText(""+Data.prop3);
							break;
						case 4:
							
							InfoToast.show(screen, "五步药剂购买成功");
							Data.prop4++;
							SPUtil.commit(screen.main.getSp(), "prop4", Data.prop4);
							countLabel.setText(""+Data.prop4);
							break;
						}
						
						// Coins are deducted and saved once, after the prop branch, for each
						// successful purchase.
						Data.coin -= price;
						SPUtil.commit(screen.main.getSp(), "coin", Data.coin);
					} else {
						InfoToast.show(screen, "钻石不足,请补充钻石哟");
						// Showing the add-diamond dialog waits for the dismiss callback, so it
						// opens only after the current dialog has closed.
						Dialog.dismiss(new NextOperate() {

							@Override
							public void nextDone() {
								Group group = screen.commonDialog.getGroup(DialogType.addDiamond);
								Dialog.show(screen, group, group.getWidth(),
										group.getHeight(), ProcessEx.ProcessType.NULL);
								// Leaves Data.lastType set to propShop once the add-diamond dialog
								// is shown.
								Data.lastType = DialogType.propShop;
							}
						});
					}
					// Runs on both branches, so the displayed coin total is refreshed whether or
					// not the purchase went through.
					zsLabel.setText(String.valueOf(Data.coin));
				}

				@Override
				public void touchDown(Actor actor) {
					// The click sound plays on press; the purchase logic waits for release.
					SoundUtil.click(screen.main.getManager());
				}
			});
			buy.setPosition(245, 8);
			addActor(buy);
		}

		/**
		 * Placeholder row with the same size and background as a purchasable row but no icon,
		 * price or button.
		 */
		public Item() {
			setSize(400, 100);
			Image bgImage = new Image(screen.getTexture("mapData/propitembg.bin"));
			bgImage.setSize(372, 108);
			addActor(bgImage);

			LabelStyle style = new LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.PURPLE);
			Label label = new Label("更多道具敬请期待...", style);
			label.setPosition(120, 50);
			addActor(label);
		}
	}
}
