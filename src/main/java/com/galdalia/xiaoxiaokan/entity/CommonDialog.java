/*
 * Builds the scene2d window for three pop-up purchase offers (a gift bundle, a diamond top-up and
 * a newcomer gift) and reacts to taps on its confirm and close buttons. getGroup lays out the
 * actors for one DialogType and stores that type and the two buttons it created in fields. touchUp
 * then compares the touched actor with those fields and switches on the stored type, so getGroup
 * must run before any tap arrives, and a later call replaces the buttons the listener recognises.
 * Confirm starts PayUtil.pay with a PayType and passes the result to screen.setPay. Close
 * dismisses the window through Dialog; in some cases it reopens the dialog recorded in
 * Data.lastType from a NextOperate callback, and in the gift and addDiamond cases it clears
 * Data.lastType.
 */
package com.galdalia.xiaoxiaokan.entity;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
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
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.FatherScreen;
import com.galdalia.xiaoxiaokan.screen.GameScreen;
import com.galdalia.xiaoxiaokan.utils.Dialog;
import com.galdalia.xiaoxiaokan.utils.NextOperate;
import com.galdalia.xiaoxiaokan.utils.PayUtil;
import com.galdalia.xiaoxiaokan.utils.PayUtil.IPayCallback;
import com.galdalia.xiaoxiaokan.utils.PayUtil.PayType;
import com.galdalia.xiaoxiaokan.utils.PayUtil.PlatformType;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;
import com.dravora.Util;

public class CommonDialog implements InputListenerEx
{
	/**
	 * Supplies textures, the asset manager and the activity; some close paths cast it to
	 * GameScreen, so those paths need a GameScreen here.
	 */
	private FatherScreen screen;
	private Image windowBg;
	private Image titleBg, title;
	private ButtonEx okButton, exitButton;
	/**
	 * Written by getGroup and read by touchUp to decide which purchase or close behaviour applies.
	 */
	private DialogType type;
	/**
	 * Only stores the screen; no actors exist until getGroup is called.
	 */
	public CommonDialog(FatherScreen s)
	{
		this.screen = s;
	}
	/**
	 * Returns a group sized to the window background so callers can pass its width and height to
	 * Dialog.show; for an unmatched type it returns an empty zero-size group and leaves okButton
	 * and exitButton as a previous call set them.
	 */
	public Group getGroup(DialogType type)
	{
		Group group = new Group();
		this.type = type;
		switch (type)
		{
		case gift:
			{
				windowBg = new Image(screen.getTexture("mapData/windowbg.bin"));
				// The group takes the background's size, which is what the centring and edge
				// offsets below are measured against.
				group.setSize(windowBg.getWidth(), windowBg.getHeight());
				group.addActor(windowBg);
				titleBg = new Image(screen.getTexture("gameRes/title.bin"));
				// Aligns the title bar's top with the window top: y = background height minus bar
				// height.
				titleBg.setPosition(0, windowBg.getHeight() - titleBg.getHeight());
				group.addActor(titleBg);
				title = new Image(screen.getTexture("gameRes/gifttxt2.bin"));
				// Centres the title text horizontally and raises it 10 px; with a 500 px
				// background and a 200 px title, x = 250 - 100 = 150.
				title.setPosition(windowBg.getWidth() / 2 - title.getWidth() / 2, windowBg.getHeight() - title.getHeight() + 10);
				group.addActor(title);
				Image giftBg = new Image(screen.getTexture("mapData/giftbg.bin"));
				giftBg.setPosition(windowBg.getWidth() / 2 - giftBg.getWidth() / 2, 120);
				group.addActor(giftBg);
				
				// These icons come straight from the asset manager, so they must already be
				// loaded; they form two rows of three 70x70 cells at x offsets 48, 148 and 248
				// from giftBg, at y 360 and 270.
				Image gift1 = new Image(screen.main.getManager().get("mapData/zs.bin", TextureEx.class));
				gift1.setBounds(giftBg.getX() + 48, 360, 70, 70);
				group.addActor(gift1);
				Image gift2 = new Image(screen.main.getManager().get("mapData/propimage1.bin", TextureEx.class));
				gift2.setBounds(giftBg.getX() + 48 + 100, 360, 70, 70);
				group.addActor(gift2);
				Image gift3 = new Image(screen.main.getManager().get("mapData/propimage2.bin", TextureEx.class));
				gift3.setBounds(giftBg.getX() + 48 + 100 * 2, 360, 70, 70);
				group.addActor(gift3);
				Image gift4 = new Image(screen.main.getManager().get("mapData/propimage3.bin", TextureEx.class));
				gift4.setBounds(giftBg.getX() + 48, 270, 70, 70);
				group.addActor(gift4);
				Image gift5 = new Image(screen.main.getManager().get("mapData/propimage4.bin", TextureEx.class));
				gift5.setBounds(giftBg.getX() + 48 + 100, 270, 70, 70);
				group.addActor(gift5);
				Image gift6 = new Image(screen.main.getManager().get("mapData/propimage5.bin", TextureEx.class));
				gift6.setBounds(giftBg.getX() + 48 + 100 * 2, 270, 70, 70);
				group.addActor(gift6);
				
				// Each count sits 50 px right of its icon's left edge at the same y, so it starts
				// inside the 70 px icon, over its right part.
				Label gift1Num = new Label("x200", new LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.YELLOW));
				gift1Num.setPosition(giftBg.getX() + 48 + 50, 360);
				group.addActor(gift1Num);
				Label gift2Num = new Label("x4", new LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.YELLOW));
				gift2Num.setPosition(giftBg.getX() + 48 + 100 + 50, 360);
				group.addActor(gift2Num);
				Label gift3Num = new Label("x4", new LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.YELLOW));
				gift3Num.setPosition(giftBg.getX() + 48 + 100 + 100 + 50, 360);
				group.addActor(gift3Num);
				Label gift4Num = new Label("x4", new LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.YELLOW));
				gift4Num.setPosition(giftBg.getX() + 48 + 50, 270);
				group.addActor(gift4Num);
				Label gift5Num = new Label("x4", new LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.YELLOW));
				gift5Num.setPosition(giftBg.getX() + 48 + 100 + 50, 270);
				group.addActor(gift5Num);
				Label gift6Num = new Label("x6", new LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.YELLOW));
				gift6Num.setPosition(giftBg.getX() + 48 + 100 + 100 + 50, 270);
				group.addActor(gift6Num);
				
				// Line breaks are written into the text because the label is not set to wrap; it
				// is placed relative to giftBg, 30 px in and 50 px up.
				Label info1 = new Label("价值80元的超值大礼包，现在只\n要20元，心动不如行动，快快领\n取吧！",
						new LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.WHITE));
				info1.setPosition(giftBg.getX() + 30, giftBg.getY() + 50);
				group.addActor(info1);
				okButton = new ButtonEx(screen, screen.getTexture("common/button.bin"), "领 取",
						screen.main.getManager().get("font/button.fnt", BitmapFont.class), Color.BLACK);
				okButton.setPosition(windowBg.getWidth() / 2 - okButton.getWidth() / 2, 30);
				okButton.addListener(this);
				group.addActor(okButton);
				// 退出按钮
				exitButton = new ButtonEx(screen, screen.getTexture("common/exitbutton.bin"));
				// Flush with the right edge; y = height minus 1.5 button heights, so a 60 px
				// button sits at height - 90, its top 30 px below the window top.
				exitButton.setPosition(windowBg.getWidth() - exitButton.getWidth(), windowBg.getHeight() - (exitButton.getHeight()) * 3 / 2);
				exitButton.addListener(this);
				group.addActor(exitButton);
			}
			break;
		case addDiamond:
			{
				windowBg = new Image(screen.getTexture("mapData/windowbg.bin"));
				group.setSize(windowBg.getWidth(), windowBg.getHeight());
				group.addActor(windowBg);
				titleBg = new Image(screen.getTexture("gameRes/title.bin"));
				titleBg.setPosition(0, windowBg.getHeight() - titleBg.getHeight());
				group.addActor(titleBg);
				title = new Image(screen.getTexture("gameRes/getzstxt.bin"));
				title.setPosition(windowBg.getWidth() / 2 - title.getWidth() / 2, windowBg.getHeight() - title.getHeight() + 10);
				group.addActor(title);
				
				// x = centre minus full width puts the icon's right edge on the centre line,
				// leaving the right half for the count label at centre + 20.
				Image gift = new Image(screen.getTexture("mapData/zss.bin"));
				gift.setPosition(windowBg.getWidth() / 2 - gift.getWidth(), 300);
				// Origin at the middle so the pulse scales around the centre rather than the
				// bottom-left corner.
				gift.setOrigin(gift.getWidth() / 2, gift.getHeight() / 2);
				// Each cycle resets to 1.0, grows to 1.3 over 0.5 s and shrinks back over 0.5 s,
				// repeating once per second.
				gift.addAction(forever(sequence(scaleTo(1.0f, 1.0f), scaleTo(1.3f, 1.3f, 0.5f), scaleTo(1.0f, 1.0f, 0.5f))));
				group.addActor(gift);
				// Only under PlatformType.EHe does the offer depend on connectivity at build time:
				// online shows 288 with the 15 fee, offline 178 with the 10 fee; other platforms
				// always show 288 with the 15 fee. touchUp repeats this check to choose the
				// PayType, so both places must change together.
				if (Data.platform == PlatformType.EHe)
				{
					if (Util.isNetAvailable(screen.main.getActivity())) // 有网络
					{
						Label zsNum = new Label("x 288", new LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.RED));
						zsNum.setFontScale(1.6f);
						zsNum.setPosition(windowBg.getWidth() / 2 + 20, 300);
						group.addActor(zsNum);
						Label info = new Label("点击确定领取需要信息费15元", new LabelStyle(
								screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.WHITE));
						info.setFontScale(1.1f);
						// getPrefWidth reflects the font scale set just above, so the scale must
						// be applied before centring.
						info.setPosition(windowBg.getWidth() / 2 - info.getPrefWidth() / 2, 35);
						group.addActor(info);
					}
					else
					{
						Label zsNum = new Label("x 178", new LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.RED));
						zsNum.setFontScale(1.6f);
						zsNum.setPosition(windowBg.getWidth() / 2 + 20, 300);
						group.addActor(zsNum);
						Label info = new Label("点击确定领取需要信息费10元", new LabelStyle(
								screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.WHITE));
						info.setFontScale(1.1f);
						info.setPosition(windowBg.getWidth() / 2 - info.getPrefWidth() / 2, 35);
						group.addActor(info);
					}
				}
				else
				{
					Label zsNum = new Label("x 288", new LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.RED));
					zsNum.setFontScale(1.6f);
					zsNum.setPosition(windowBg.getWidth() / 2 + 20, 300);
					group.addActor(zsNum);
					Label info = new Label("点击确定领取需要信息费15元", new LabelStyle(
							screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.WHITE));
					info.setFontScale(1.1f);
					info.setPosition(windowBg.getWidth() / 2 - info.getPrefWidth() / 2, 35);
					group.addActor(info);
				}
				okButton = new ButtonEx(screen, screen.getTexture("common/button.bin"), "补 充",
						screen.main.getManager().get("font/button.fnt", BitmapFont.class), Color.BLACK);
				// group.getWidth equals the background width set earlier; y 70 keeps the button
				// above the fee text at 35.
				okButton.setPosition(group.getWidth() / 2 - okButton.getWidth() / 2, 70);
				okButton.addListener(this);
				group.addActor(okButton);
				// 退出按钮
				exitButton = new ButtonEx(screen, screen.getTexture("common/exitbutton.bin"));
				exitButton.setPosition(windowBg.getWidth() - exitButton.getWidth(), windowBg.getHeight() - (exitButton.getHeight()) * 3 / 2);
				exitButton.addListener(this);
				group.addActor(exitButton);
			}
			break;
		case newComer:
			{
				windowBg = new Image(screen.getTexture("mapData/windowbg.bin"));
				group.setSize(windowBg.getWidth(), windowBg.getHeight());
				group.addActor(windowBg);
				titleBg = new Image(screen.getTexture("gameRes/title.bin"));
				titleBg.setPosition(0, windowBg.getHeight() - titleBg.getHeight());
				group.addActor(titleBg);
				title = new Image(screen.getTexture("gameRes/gifttxt4.bin"));
				title.setPosition(windowBg.getWidth() / 2 - title.getWidth() / 2, windowBg.getHeight() - title.getHeight() + 10);
				group.addActor(title);
				
				Image gift = new Image(screen.getTexture("mapData/zss.bin"));
				gift.setPosition(windowBg.getWidth() / 2 - gift.getWidth(), 350);
				gift.setOrigin(gift.getWidth() / 2, gift.getHeight() / 2);
				gift.addAction(forever(sequence(scaleTo(1.0f, 1.0f), scaleTo(1.3f, 1.3f, 0.5f), scaleTo(1.0f, 1.0f, 0.5f))));
				group.addActor(gift);
				Label zsNum = new Label("x 28", new LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.RED));
				zsNum.setFontScale(1.6f);
				zsNum.setPosition(windowBg.getWidth() / 2 + 20, 350);
				group.addActor(zsNum);
				
				// Inner panel whose children are placed relative to its own background; the whole
				// panel is then centred horizontally at y 180.
				Group showGroup = new Group();
				Image innerBg = new Image(screen.getTexture("gameRes/giftinnerbg.bin"));
				showGroup.setSize(innerBg.getWidth(), innerBg.getHeight());
				showGroup.addActor(innerBg);
				Image zstxt = new Image(screen.getTexture("gameRes/givetxt.bin"));
				// The negative x lets this label stick out 20 px past the panel's left edge, 30 px
				// below its top.
				zstxt.setPosition(-20, innerBg.getHeight() -30);
				showGroup.addActor(zstxt);
				Image prop = new Image(screen.main.getManager().get("mapData/propimage5.bin", TextureEx.class));
				prop.setSize(70, 70);
				prop.setPosition(130, innerBg.getHeight() / 2 - prop.getHeight() / 2);
				showGroup.addActor(prop);
				Label num = new Label("x 3", new LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.YELLOW));
				num.setFontScale(1.6f);
				// Measures the unscaled text height with GlyphLayout and multiplies it by the 1.6
				// font scale to centre vertically; with a panel 100 px high and a glyph height of
				// 20, y = 50 - 20 * 1.6 / 2 = 34.
				num.setPosition(prop.getX() + prop.getWidth() + 20, innerBg.getHeight() / 2 - new GlyphLayout(num.getStyle().font, num.getText()).height * num.getFontScaleY() / 2);
				showGroup.addActor(num);
				showGroup.setPosition(windowBg.getWidth() / 2 - showGroup.getWidth() / 2, 180);
				group.addActor(showGroup);
				Label info = new Label("点击领取需要信息费0.1元", new LabelStyle(
						screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.WHITE));
				info.setFontScale(1.1f);
				info.setPosition(windowBg.getWidth() / 2 - info.getPrefWidth() / 2, 35);
				group.addActor(info);
				okButton = new ButtonEx(screen, screen.getTexture("common/button.bin"), "领 取",
						screen.main.getManager().get("font/button.fnt", BitmapFont.class), Color.BLACK);
				okButton.setPosition(group.getWidth() / 2 - okButton.getWidth() / 2, 70);
				okButton.addListener(this);
				group.addActor(okButton);
				// 退出按钮
				exitButton = new ButtonEx(screen, screen.getTexture("common/exitbutton.bin"));
				exitButton.setPosition(windowBg.getWidth() - exitButton.getWidth(), windowBg.getHeight() - (exitButton.getHeight()) * 3 / 2);
				exitButton.addListener(this);
				group.addActor(exitButton);
			}
			break;
		default:
			break;
		}
		return group;
	}
	@Override
	public void touchDown(Actor actor)
	{
		SoundUtil.click(screen.main.getManager());
	}
	@Override
	public void touchUp(Actor actor)
	{
		if (actor == okButton)
		{
			switch (type)
			{
			case gift:
				// Each branch passes the same PayType to pay and to setPay, so the success flag is
				// reported under the product that was requested.
				PayUtil.pay(screen.main.getActivity(), PayType.gift, new IPayCallback()
				{
					@Override
					public void onPayFinish(boolean isPayOk)
					{
						screen.setPay(isPayOk, PayType.gift);
					}
				});
				break;
			case addDiamond:
				// Same platform and network test as in getGroup, repeated at tap time to choose
				// between addDiamond15 and addDiamond10.
				if (Data.platform == PlatformType.EHe)
				{
					if (Util.isNetAvailable(screen.main.getActivity()))
					{
						PayUtil.pay(screen.main.getActivity(), PayType.addDiamond15, new IPayCallback()
						{
							@Override
							public void onPayFinish(boolean isPayOk)
							{
								screen.setPay(isPayOk, PayType.addDiamond15);
							}
						});
					}
					else
					{
						PayUtil.pay(screen.main.getActivity(), PayType.addDiamond10, new IPayCallback()
						{
							@Override
							public void onPayFinish(boolean isPayOk)
							{
								screen.setPay(isPayOk, PayType.addDiamond10);
							}
						});
					}
				}
				else
				{
					PayUtil.pay(screen.main.getActivity(), PayType.addDiamond15, new IPayCallback()
					{
						@Override
						public void onPayFinish(boolean isPayOk)
						{
							screen.setPay(isPayOk, PayType.addDiamond15);
						}
					});
				}
				break;
			case newComer:
				PayUtil.pay(screen.main.getActivity(), PayType.newComerGift, new IPayCallback()
				{
					@Override
					public void onPayFinish(boolean isPayOk)
					{
						screen.setPay(isPayOk, PayType.newComerGift);
					}
				});
				break;
			}
		}
		else if (actor == exitButton)
		{
			switch (type)
			{
			case gift:
				// When the gift window was opened over a pause, failed or pass dialog, closing it
				// rebuilds and reopens that dialog once the dismissal completes.
				if (Data.lastType == DialogType.pause || Data.lastType == DialogType.failed || Data.lastType == DialogType.pass)
				{
					Dialog.dismiss(new NextOperate()
					{

						@Override
						public void nextDone()
						{
							// Assumes this path only runs on a GameScreen; another screen type
							// throws ClassCastException here.
							GameScreen gameScreen = (GameScreen) screen;
							Group group = gameScreen.dialog.getDialog(Data.lastType);
							switch (Data.lastType)
							{
							case pass:
								Dialog.show(gameScreen, group, group.getWidth(), group.getHeight(), ProcessType.pass);
								break;
							case failed:
								Dialog.show(gameScreen, group, group.getWidth(), group.getHeight(), ProcessType.failed);
								break;
							case pause:
								Dialog.show(gameScreen, group, group.getWidth(), group.getHeight(), ProcessType.pause);
								break;
							}
							// Cleared inside the callback, after it has been read to pick the
							// dialog, so a later close does not reopen it again.
							Data.lastType = null;
						}
					});
				}
				else
				{
					// Nothing to return to, so dismiss plainly and clear the marker.
					Dialog.dismiss();
					Data.lastType = null;
				}
				break;
			case addDiamond:
				// Opened from the extra-steps offer: after closing, the addStep dialog is shown
				// only if the top widget reports zero steps left; otherwise play resumes with
				// nothing reopened.
				if (Data.lastType == DialogType.addStepGift)
				{
					Dialog.dismiss(new NextOperate()
					{
						@Override
						public void nextDone()
						{
							GameScreen screen = (GameScreen) CommonDialog.this.screen;
							if (screen.topWidget.getStepNum() == 0)
							{
								Group group = screen.dialog.getDialog(DialogType.addStep);
								Dialog.show(screen, group, group.getWidth(), group.getHeight(), ProcessType.addStep);
							}
						}
					});
				}
				else if (Data.lastType == DialogType.failed)
				{
					// Opened from the failed screen, so that dialog is rebuilt and shown again.
					Dialog.dismiss(new NextOperate()
					{

						@Override
						public void nextDone()
						{
							GameScreen screen = (GameScreen) CommonDialog.this.screen;
							Group group = screen.dialog.getDialog(DialogType.failed);
							Dialog.show(screen, group, group.getWidth(), group.getHeight(), ProcessType.failed);
						}
					});
				}
				else if (Data.lastType == DialogType.unLockLevel)
				{
					Dialog.dismiss(new NextOperate()
					{
						@Override
						public void nextDone()
						{
							// Builds a fresh MapDialog on the current screen without a GameScreen
							// cast, shown with ProcessType.NULL.
							Group group = new MapDialog(screen).getDialog(DialogType.unLockLevel);
							Dialog.show(screen, group, group.getWidth(), group.getHeight(), ProcessType.NULL);
						}

					});
				}
				else
				{
					Dialog.dismiss();
				}
				// Safe to clear right after dismiss is called, because none of this case's
				// callbacks read Data.lastType; each one names its dialog type directly.
				Data.lastType = null;
				break;
			case newComer:
				// Closes without reopening anything and leaves Data.lastType unchanged.
				Dialog.dismiss();
				break;
			}
		}
	}
}
