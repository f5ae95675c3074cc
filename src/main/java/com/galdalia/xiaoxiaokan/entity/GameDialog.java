/*
 * Builds the pop-up dialogs of a game level as scene2d Groups, one layout per DialogType, and acts
 * on their buttons as their input listener. getDialog creates a fresh Group, stores it and the
 * type in fields, and returns it for the caller to show with Dialog.show. touchUp later reads
 * those same fields: it first finds which stored button was hit by reference, then switches on the
 * stored type. Purchases and life changes update the static Data fields and persist each one with
 * SPUtil.commit. Screen changes and follow-up dialogs run inside the NextOperate callback passed
 * to Dialog.dismiss.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.data.DialogType;
import com.galdalia.xiaoxiaokan.extend.ButtonEx;
import com.galdalia.xiaoxiaokan.extend.InputListenerEx;
import com.galdalia.xiaoxiaokan.extend.ProcessEx.ProcessType;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.GameScreen;
import com.galdalia.xiaoxiaokan.screen.MapScreen;
import com.galdalia.xiaoxiaokan.utils.Dialog;
import com.galdalia.xiaoxiaokan.utils.InfoToast;
import com.galdalia.xiaoxiaokan.utils.NextOperate;
import com.galdalia.xiaoxiaokan.utils.SPUtil;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;

/**
 * 显示一些中间步骤的对话框
 */
public class GameDialog implements InputListenerEx{
	/**
	 * Owning game screen; supplies textures, game state, the score and step widgets, and the
	 * shared preferences through screen.main.
	 */
	private GameScreen screen;
	/**
	 * Asset manager taken from screen.main; every font and TextureEx looked up with manager.get
	 * must already be loaded, or libGDX throws.
	 */
	private AssetManager manager;
	/**
	 * Height of the strip left under the window in the pass and failed layouts; their buttons sit
	 * at y = 0 inside it, so a window 500 tall gives a group 594 tall.
	 */
	private float btnH = 94;
	/**
	 * Type of the most recent getDialog call; touchUp switches on it, so it must match the dialog
	 * currently on screen.
	 */
	private DialogType type;
	/**
	 * Root of the dialog being built or shown; touchUp reassigns it when it opens a follow-up
	 * dialog, and the sound and music toggles add and remove buttons on it.
	 */
	private Group group;
	private Image windowBg;
	private Image innerBg;
	/**
	 * Reassigned by each getDialog call for the buttons its type uses; touchUp compares the
	 * touched actor against these by reference, and the same field plays different roles per type
	 * (backButton is "next level" after a pass but a close icon after a failure).
	 */
	private ButtonEx backButton,okButton,resumeButton,exitButton,soundBtn,musicBtn;

	/**
	 * Only caches the asset manager; no dialog exists until getDialog is called.
	 */
	public GameDialog(GameScreen screen) {
		this.screen = screen;
		manager = screen.main.getManager();
	}
	
	/**
	 * Each case builds its own actors into a new group, sizes the group from its background image,
	 * and registers this object as the listener on every button; the pause and help cases also set
	 * the screen to paused as a side effect of building.
	 */
	public Group getDialog(final DialogType type) {
		group = new Group();
		this.type = type;
		switch (type) {
		case pass:
			windowBg = new Image(screen.getTexture("mapData/windowbg.bin"));
			// The window is raised by btnH so the buttons fit below it inside the same group.
			windowBg.setY(btnH);
			group.setSize(windowBg.getWidth(), windowBg.getHeight() + btnH);
			group.addActor(windowBg);
			
			Image ball = new Image(screen.getTexture("gameRes/ball.bin"));
			// Fixed decorative offsets; the second ball is mirrored from the right edge.
			ball.setPosition(5, 614);
			group.addActor(ball);
			Image ball2 = new Image(new TextureRegion(screen.getTexture("gameRes/ball.bin")));
			ball2.setPosition(windowBg.getWidth()-ball2.getWidth()-5, 520+btnH);
			group.addActor(ball2);
			
			innerBg = new Image(screen.getTexture("gameRes/innerbg.bin"));
			// Centered horizontally; vertical offsets in this case all add btnH to stay relative
			// to the raised window.
			innerBg.setPosition(group.getWidth()/2-innerBg.getWidth()/2, 45+btnH);
			group.addActor(innerBg);
			
			Image titleBg = new Image(screen.getTexture("gameRes/title.bin"));
			titleBg.setPosition(0, windowBg.getHeight()-titleBg.getHeight()+btnH);
			group.addActor(titleBg);
			Image passTitle = new Image(screen.getTexture("gameRes/passtitle.bin"));
			passTitle.setPosition(windowBg.getWidth()/2-passTitle.getWidth()/2, windowBg.getHeight()-passTitle.getHeight()+btnH);
			group.addActor(passTitle);
			
			Image light = new Image(screen.getTexture("gameRes/light.bin"));
			light.setSize(600, 600);
			light.setPosition(windowBg.getWidth()/2-light.getWidth()/2, 400-light.getHeight()/2+btnH);
			// The origin must be the center before the rotation starts, or the light would spin
			// around its bottom-left corner; it turns 360 degrees every 3 seconds without end.
			light.setOrigin(light.getWidth()/2, light.getHeight()/2);
			light.addAction(Actions.forever(Actions.rotateBy(360, 3)));
			group.addActor(light);
			
			// The reward row shows only when there is a reward and the level just played equals
			// Data.currlevel; touchUp repeats this exact test before adding the coins, so the two
			// must stay in step.
			final int rewardNum = screen.getRewardNum();
			if(rewardNum > 0 && screen.getLevelName() == Data.currlevel){
				Label levelLabel = new Label("您的总分为", new LabelStyle(manager.get("font/info.fnt",BitmapFont.class), Color.WHITE));
				// With a reward, the score lines sit 30 px higher (164 and 100 instead of 134 and
				// 70) to leave room for the reward row at innerBg y + 40.
				levelLabel.setPosition(innerBg.getX()+innerBg.getWidth()/2-levelLabel.getPrefWidth()/2, innerBg.getY()+164);
				group.addActor(levelLabel);
				Label levelScore = new Label(screen.topWidget.getTotalScore()+"", new LabelStyle(manager.get("font/info.fnt",BitmapFont.class), Color.RED));
				levelScore.setPosition(innerBg.getX()+innerBg.getWidth()/2-levelScore.getPrefWidth()/2, innerBg.getY()+100);
				group.addActor(levelScore);
				
				Image zsImage = new Image(manager.get("mapData/zs.bin",TextureEx.class));
				zsImage.setSize(50, 50);
				zsImage.setPosition(windowBg.getWidth()/2-zsImage.getWidth()/2, innerBg.getY()+40);
				group.addActor(zsImage);
				Label levelGift = new Label("奖励", new LabelStyle(manager.get("font/info.fnt",BitmapFont.class), Color.WHITE));
				// The word is right-aligned against the icon's left edge and the count starts at
				// its right edge, so the icon stays centered.
				levelGift.setPosition(zsImage.getX()-levelGift.getPrefWidth(), zsImage.getY());
				group.addActor(levelGift);
				Label levelGiftNum = new Label(rewardNum+"", new LabelStyle(manager.get("font/info.fnt",BitmapFont.class), Color.WHITE));
				levelGiftNum.setPosition(zsImage.getX()+zsImage.getWidth(), zsImage.getY());
				group.addActor(levelGiftNum);
			} else {
				Label levelLabel = new Label("您的总分为", new LabelStyle(manager.get("font/info.fnt",BitmapFont.class), Color.WHITE));
				levelLabel.setPosition(innerBg.getX()+innerBg.getWidth()/2-levelLabel.getPrefWidth()/2, innerBg.getY()+134);
				group.addActor(levelLabel);
				Label levelScore = new Label(screen.topWidget.getTotalScore()+"", new LabelStyle(manager.get("font/info.fnt",BitmapFont.class), Color.RED));
				levelScore.setPosition(innerBg.getX()+innerBg.getWidth()/2-levelScore.getPrefWidth()/2, innerBg.getY()+70);
				group.addActor(levelScore);
			}
			
			Image starBg = new Image(screen.getTexture("gameRes/starbg.bin"));
			starBg.setPosition(windowBg.getWidth()/2-starBg.getWidth()/2, 400-starBg.getHeight()/2+btnH);
			group.addActor(starBg);
			// The star display is built with the level's star count, and its animation is turned
			// on by a run action 0.5 s after the group starts acting.
			final LightStar lightStar = new LightStar(screen,screen.getStarNum());
			lightStar.setPosition(windowBg.getWidth()/2-lightStar.getWidth()/2, 400-lightStar.getHeight()/2+5+btnH);
			lightStar.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
				
				@Override
				public void run() {
					lightStar.setStartAct(true);
				}
			})));
			group.addActor(lightStar);
			
			// Next level goes 20 px right of center and replay 20 px left of it; the replay x uses
			// backButton's width, which equals its own since both use the same texture.
			backButton = new ButtonEx(screen, screen.getTexture("common/button.bin"), "下一关", manager.get("font/button.fnt",BitmapFont.class), Color.BLACK);
			backButton.setPosition(windowBg.getWidth()/2+20, 0);
			backButton.addListener(this);
			group.addActor(backButton);
			
			okButton = new ButtonEx(screen, screen.getTexture("common/button.bin"), "重 玩", manager.get("font/button.fnt",BitmapFont.class), Color.BLACK);
			okButton.setPosition(windowBg.getWidth()/2-backButton.getWidth()-20, 0);
			okButton.addListener(this);
			group.addActor(okButton);
			
			break;
			
		case failed:
			// Same raised-window scheme as the pass case, with its own background.
			windowBg = new Image(screen.getTexture("gameRes/failedbg.bin"));
			windowBg.setY(btnH);
			group.setSize(windowBg.getWidth(), windowBg.getHeight() + btnH);
			group.addActor(windowBg);
			
			Image levelBg = new Image(screen.getTexture("gameRes/levelnumbg.bin"));
			levelBg.setPosition(group.getWidth()/2-levelBg.getWidth()/2, 350+btnH);
			group.addActor(levelBg);
			Label levelNum = new Label("第 "+screen.getLevelName()+" 关", new LabelStyle(manager.get("font/levelnum.fnt",BitmapFont.class), Color.WHITE));
			// Vertical centering: half the background height minus half the scaled glyph height;
			// e.g. a background 80 tall with text 30 tall at scale 1 puts the label 25 px above
			// the background's bottom.
			levelNum.setPosition(levelBg.getX()+levelBg.getWidth()/2-levelNum.getPrefWidth()/2, levelBg.getY()+(levelBg.getHeight()/2-new GlyphLayout(levelNum.getStyle().font, levelNum.getText()).height * levelNum.getFontScaleY()/2));
			group.addActor(levelNum);
			
			innerBg = new Image(screen.getTexture("gameRes/innerbg.bin"));
			innerBg.setPosition(group.getWidth()/2-innerBg.getWidth()/2, 80+btnH);
			group.addActor(innerBg);
			Label info0 = null;;
			// The hint text follows the screen's recorded failure reason, each shown in the same
			// light green.
			switch (screen.failedType) {
			case star:
				info0 = new Label("未达到一星目标,\n\n可以尝试使用道具噢", new LabelStyle(manager.get("font/info.fnt",BitmapFont.class),new Color(0.796f,0.984f,0.654f,1)));
				break;
				
			case target:
				info0 = new Label("  消除目标未完成，\n\n任务太难？使用道具", new LabelStyle(manager.get("font/info.fnt",BitmapFont.class),new Color(0.796f,0.984f,0.654f,1)));
				break;
				
				case prop:
					info0 = new Label("道具使用次数不够，\n\n使用同色炸弹试试吧", new LabelStyle(manager.get("font/info.fnt",BitmapFont.class),new Color(0.796f,0.984f,0.654f,1)));
					break;
					
				case stone:
					info0 = new Label("消除冰块的数量不足，\n\n  可使用十字炸弹", new LabelStyle(manager.get("font/info.fnt",BitmapFont.class),new Color(0.796f,0.984f,0.654f,1)));
					break;
					
					case jelly:
						info0 = new Label("消除草块的数量不足,\n\n  可使用超级炸弹", new LabelStyle(manager.get("font/info.fnt",BitmapFont.class),new Color(0.796f,0.984f,0.654f,1)));
						break;
			}
			// Centered on the inner panel, 60 px above its bottom.
			info0.setPosition(innerBg.getX()+innerBg.getWidth()/2-info0.getPrefWidth()/2, innerBg.getY()+60);
			group.addActor(info0);
			
			Label info1 = new Label("使用40钻石立即三星过关", new LabelStyle(manager.get("font/info.fnt",BitmapFont.class),Color.WHITE));
			info1.setFontScale(0.7f);
			// This y of 128 is absolute in group space, not relative to innerBg.
			info1.setPosition(innerBg.getX()+innerBg.getWidth()/2-info1.getPrefWidth()/2, 128);
			group.addActor(info1);
			
			// Here backButton is the close icon at the top right and leads back to the map, while
			// exitButton below is the paid three-star pass handled in touchUp for 40 coins.
			backButton = new ButtonEx(screen, screen.getTexture("common/exitbutton.bin"));
			backButton.setPosition(windowBg.getWidth()-backButton.getWidth(), windowBg.getHeight()-backButton.getHeight()*3/2+70);
			backButton.addListener(this);
			group.addActor(backButton);
			
			okButton = new ButtonEx(screen, screen.getTexture("common/button.bin"), "重 玩", manager.get("font/button.fnt",BitmapFont.class), Color.BLACK);
			okButton.setPosition(windowBg.getWidth()/2-okButton.getWidth()-20, 0);
			okButton.addListener(this);
			group.addActor(okButton);
			
			exitButton = new ButtonEx(screen, screen.getTexture("common/button.bin"), "三星过关", manager.get("font/button.fnt",BitmapFont.class), Color.BLACK);
			exitButton.setPosition(windowBg.getWidth()/2+20, 0);
			exitButton.addListener(this);
			group.addActor(exitButton);
		

		
			break;
			
		case addStep:
			// No button strip here: the group is exactly the window, so the buttons are placed
			// inside it.
			windowBg = new Image(screen.getTexture("mapData/windowbg.bin"));
			group.setSize(windowBg.getWidth(), windowBg.getHeight());
			group.addActor(windowBg);
			
			innerBg = new Image(screen.getTexture("gameRes/addinnerbg.bin"));
			innerBg.setPosition(group.getWidth()/2-innerBg.getWidth()/2, 150);
			group.addActor(innerBg);
			
			Label info = new Label("步数用完了\n   加5步继续玩吧", new LabelStyle(manager.get("font/info.fnt",BitmapFont.class),new Color(0.796f,0.984f,0.654f,1)));
			// The label is wrapped in a group sized to it with a centered origin so the endless
			// 1.0 to 1.3 and back pulse, one second each way, scales around the text's center.
			Group g = new Group();
			g.addActor(info);
			g.setSize(info.getWidth(), info.getHeight());
			g.setOrigin(g.getWidth()/2, g.getHeight()/2);
			g.setPosition(innerBg.getX()+innerBg.getWidth()/2-info.getPrefWidth()/2, 365);
			g.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 1), Actions.scaleTo(1, 1, 1))));
			group.addActor(g);
			
			Image propBg = new Image(manager.get("gameRes/propBtnBg.bin",TextureEx.class));
			propBg.setPosition(group.getWidth()/2-propBg.getWidth()/2, 200);
			group.addActor(propBg);
			
			Image prop = new Image(manager.get("mapData/propimage4.bin",TextureEx.class));
			prop.setPosition(group.getWidth()/2-prop.getWidth()/2, propBg.getY()+20);
			group.addActor(prop);
			Image numBg = new Image(manager.get("gameRes/numbg.bin",TextureEx.class));
			numBg.setPosition(280, 290);
			group.addActor(numBg);
			// Shows the current stock of the item that the add-five-steps button consumes.
			Label num = new Label(Data.prop4+"", new LabelStyle(manager.get("font/map.fnt",BitmapFont.class), Color.WHITE));
			num.setFontScale(0.6f);
			num.setPosition(numBg.getX()+numBg.getWidth()/2-num.getPrefWidth()/2, numBg.getY());
			group.addActor(num);
			
			okButton = new ButtonEx(screen, screen.getTexture("common/button.bin"), "加5步", manager.get("font/button.fnt",BitmapFont.class), Color.BLACK);
			okButton.setPosition(group.getWidth()/2-okButton.getWidth()/2, 50);
			okButton.addListener(this);
			group.addActor(okButton);
			
			Image cirrus = new Image(screen.getTexture("mapData/cirrus.bin"));
			cirrus.setPosition(70, 380);
			group.addActor(cirrus);
			
			exitButton = new ButtonEx(screen, screen.getTexture("common/exitbutton.bin"));
			// Top-right close icon: flush with the right edge and 1.5 button heights below the
			// top; the same formula recurs in the pause and gift cases.
			exitButton.setPosition(windowBg.getWidth()-exitButton.getWidth(), windowBg.getHeight()-exitButton.getHeight()*3/2);
			exitButton.addListener(this);
			group.addActor(exitButton);
			
			break;
			
		case pause:
			// Pausing happens as soon as the dialog is built; the resume and close buttons set the
			// state back to running.
			screen.gameState= GameScreen.State.pause;
			windowBg = new Image(screen.getTexture("mapData/windowbg.bin"));
			group.setSize(windowBg.getWidth(), windowBg.getHeight());
			group.addActor(windowBg);
			
			resumeButton = new ButtonEx(screen, screen.getTexture("common/button.bin"), "继 续", manager.get("font/button.fnt",BitmapFont.class), Color.BLACK);
			resumeButton.setPosition(group.getWidth()/2-resumeButton.getWidth()/2, 373);
			resumeButton.addListener(this);
			group.addActor(resumeButton);
			
			okButton = new ButtonEx(screen, screen.getTexture("common/button.bin"), "重 玩", manager.get("font/button.fnt",BitmapFont.class), Color.BLACK);
			okButton.setPosition(group.getWidth()/2-okButton.getWidth()/2, 269);
			okButton.addListener(this);
			group.addActor(okButton);
			
			backButton = new ButtonEx(screen, screen.getTexture("common/button.bin"), "返回地图", manager.get("font/button.fnt",BitmapFont.class), Color.BLACK);
			backButton.setPosition(group.getWidth()/2-backButton.getWidth()/2, 164);
			backButton.addListener(this);
			group.addActor(backButton);
			
			// The icon reflects the current flag; touchUp replaces the button with the other icon
			// after each toggle instead of changing its texture.
			if(Data.isSoundOn){
				soundBtn = new ButtonEx(screen,screen.getTexture("startRes/soundOn.bin"));
			} else {
				soundBtn = new ButtonEx(screen,screen.getTexture("startRes/soundOff.bin"));
			}
			// Sound and music icons sit 50 px left and right of center at y 48; touchUp reuses
			// these exact positions when it rebuilds them.
			soundBtn.setPosition(group.getWidth()/2-soundBtn.getWidth()/2 - 50, 48);
			soundBtn.addListener(this);
			group.addActor(soundBtn);
			
			if(Data.isMusicOn){
				musicBtn = new ButtonEx(screen,screen.getTexture("startRes/musicOn.bin"));
			} else {
				musicBtn = new ButtonEx(screen,screen.getTexture("startRes/musicOff.bin"));
			}
			musicBtn.setPosition(group.getWidth()/2-musicBtn.getWidth()/2 + 50, 48);
			musicBtn.addListener(this);
			group.addActor(musicBtn);
			
			
			
			exitButton = new ButtonEx(screen, screen.getTexture("common/exitbutton.bin"));
			exitButton.setPosition(windowBg.getWidth()-exitButton.getWidth(), windowBg.getHeight()-exitButton.getHeight()*3/2);
			exitButton.addListener(this);
			group.addActor(exitButton);
			
			break;
			
		case lineGift:
			windowBg = new Image(screen.getTexture("mapData/windowbg.bin"));
			group.setSize(windowBg.getWidth(), windowBg.getHeight());
			group.addActor(windowBg);
			
			// The price in the text must match the coin check in touchUp (88 here); the close
			// button of gift dialogs buys a single item instead of closing.
			addGift("gameRes/gifttxt4.bin", "gameRes/gift1.bin", "mapData/propimage2.bin","mapData/propimage5.bin", "x 5", "x 3", "点击确定领取需要   88个");
			
			okButton = new ButtonEx(screen, screen.getTexture("common/button.bin"), "领 取", manager.get("font/button.fnt",BitmapFont.class), Color.BLACK);
			okButton.setPosition(group.getWidth()/2-okButton.getWidth()/2, 70);
			okButton.addListener(this);
			group.addActor(okButton);
			
			exitButton = new ButtonEx(screen, screen.getTexture("common/exitbutton.bin"));
			exitButton.setPosition(windowBg.getWidth()-exitButton.getWidth(), windowBg.getHeight()-exitButton.getHeight()*3/2);
			exitButton.addListener(this);
			group.addActor(exitButton);
			
			break;
			
		case bombGift:
			windowBg = new Image(screen.getTexture("mapData/windowbg.bin"));
			group.setSize(windowBg.getWidth(), windowBg.getHeight());
			group.addActor(windowBg);
			
			// Text price 68, matching the bombGift check in touchUp.
			addGift("gameRes/gifttxt4.bin", "gameRes/gift2.bin", "mapData/propimage1.bin","mapData/propimage5.bin", "x 5", "x 5", "点击确定领取需要   68个");
			
			okButton = new ButtonEx(screen, screen.getTexture("common/button.bin"), "领 取", manager.get("font/button.fnt",BitmapFont.class), Color.BLACK);
			okButton.setPosition(group.getWidth()/2-okButton.getWidth()/2, 70);
			okButton.addListener(this);
			group.addActor(okButton);
			
			exitButton = new ButtonEx(screen, screen.getTexture("common/exitbutton.bin"));
			exitButton.setPosition(windowBg.getWidth()-exitButton.getWidth(), windowBg.getHeight()-exitButton.getHeight()*3/2);
			exitButton.addListener(this);
			group.addActor(exitButton);
			
			break;
			
		case sameColorGift:
			windowBg = new Image(screen.getTexture("mapData/windowbg.bin"));
			group.setSize(windowBg.getWidth(), windowBg.getHeight());
			group.addActor(windowBg);
			
			// Text price 108, matching the sameColorGift check in touchUp.
			addGift("gameRes/gifttxt4.bin", "gameRes/gift3.bin", "mapData/propimage3.bin","mapData/propimage5.bin", "x 5", "x 5", "点击确定领取需要   108个");
			
			okButton = new ButtonEx(screen, screen.getTexture("common/button.bin"), "领 取", manager.get("font/button.fnt",BitmapFont.class), Color.BLACK);
			okButton.setPosition(group.getWidth()/2-okButton.getWidth()/2, 70);
			okButton.addListener(this);
			group.addActor(okButton);
			
			exitButton = new ButtonEx(screen, screen.getTexture("common/exitbutton.bin"));
			exitButton.setPosition(windowBg.getWidth()-exitButton.getWidth(), windowBg.getHeight()-exitButton.getHeight()*3/2);
			exitButton.addListener(this);
			group.addActor(exitButton);
			
			break;
			
		case addStepGift:
			windowBg = new Image(screen.getTexture("mapData/windowbg.bin"));
			group.setSize(windowBg.getWidth(), windowBg.getHeight());
			group.addActor(windowBg);
			
			// Text price 98, matching the addStepGift check in touchUp; this case can also be
			// opened from touchUp when the step potion runs out.
			addGift("gameRes/gifttxt4.bin", "gameRes/gift2.bin", "mapData/propimage4.bin","mapData/propimage5.bin", "x 6", "x 6", "点击确定领取需要   98个");
			
			okButton = new ButtonEx(screen, screen.getTexture("common/button.bin"), "领 取", manager.get("font/button.fnt",BitmapFont.class), Color.BLACK);
			okButton.setPosition(group.getWidth()/2-okButton.getWidth()/2, 70);
			okButton.addListener(this);
			group.addActor(okButton);
			
			exitButton = new ButtonEx(screen, screen.getTexture("common/exitbutton.bin"));
			exitButton.setPosition(windowBg.getWidth()-exitButton.getWidth(), windowBg.getHeight()-exitButton.getHeight()*3/2);
			exitButton.addListener(this);
			group.addActor(exitButton);
			
			break;
			
		case help:
			// Like pause, building the help dialog pauses the game; only its close button, at a
			// fixed spot on the help image, resumes it.
			screen.gameState= GameScreen.State.pause;
			windowBg = new Image(screen.getTexture("gameRes/help.bin"));
			group.setSize(windowBg.getWidth(), windowBg.getHeight());
			group.addActor(windowBg);
			exitButton = new ButtonEx(screen, screen.getTexture("common/exitbutton.bin"));
			exitButton.setPosition(456, 585);
			exitButton.addListener(this);
			group.addActor(exitButton);
			
			break;
			
		default:
			// An unknown type returns an empty group of size zero.
			System.out.println("弹框类型传入有误");
			break;
		}
		
		return group;
	}
	
	/**
	 * Shared gift-dialog content; it reads the windowBg and group fields, so the caller must set
	 * both first. The two prop paths and counts fill the left and right slots, and price is the
	 * full text of the bottom line.
	 */
	private void addGift(String titlepPath,String giftIconPath,String prop1Path,String prop2Path,String prop1Num,String prop2Num,String price){
		Image titleBg = new Image(screen.getTexture("gameRes/title.bin"));
		titleBg.setPosition(0, windowBg.getHeight()-titleBg.getHeight());
		group.addActor(titleBg);
		
		Image title = new Image(screen.getTexture(titlepPath));
		title.setPosition(windowBg.getWidth()/2-title.getWidth()/2, windowBg.getHeight()-title.getHeight()+10);
		group.addActor(title);
		
		Image gift1 = new Image(screen.getTexture(giftIconPath));
		gift1.setPosition(windowBg.getWidth()/2-gift1.getWidth()/2, 300);
		gift1.setOrigin(gift1.getWidth()/2, gift1.getHeight()/2);
		// One cycle: snap to 0.9, grow to 1.1 over 0.5 s, shrink back over 0.5 s, repeated forever
		// around the centered origin.
		gift1.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.9f, 0.9f), Actions.scaleTo(1.1f, 1.1f,0.5f),Actions.scaleTo(0.9f, 0.9f,0.5f))));
		group.addActor(gift1);
		
		// Children of showGroup use coordinates local to it, and its own innerBg shadows the field
		// without changing it.
		Group showGroup = new Group();
		Image innerBg = new Image(screen.getTexture("gameRes/giftinnerbg.bin"));
		showGroup.setSize(innerBg.getWidth(), innerBg.getHeight());
		showGroup.addActor(innerBg);
		Image zstxt = new Image(screen.getTexture("gameRes/givetxt.bin"));
		zstxt.setPosition(-20, innerBg.getHeight()-30);
		showGroup.addActor(zstxt);
		Image prop1 = new Image(manager.get(prop1Path, TextureEx.class));
		prop1.setSize(70, 70);
		// Both items are forced to 70 by 70 and centered vertically, at x 50 and 210 inside the
		// panel.
		prop1.setPosition(50, innerBg.getHeight()/2-prop1.getHeight()/2);
		showGroup.addActor(prop1);
		Image prop2 = new Image(manager.get(prop2Path, TextureEx.class));
		prop2.setSize(70, 70);
		prop2.setPosition(210, innerBg.getHeight()/2-prop2.getHeight()/2);
		showGroup.addActor(prop2);
		Label num = new Label(prop1Num, new LabelStyle(manager.get("font/map.fnt",BitmapFont.class), Color.YELLOW));
		num.setFontScale(1.6f);
		// Each count starts 20 px right of its icon and is vertically centered using the glyph
		// height at the 1.6 scale.
		num.setPosition(prop1.getX()+prop1.getWidth()+20, innerBg.getHeight()/2-new GlyphLayout(num.getStyle().font, num.getText()).height * num.getFontScaleY()/2);
		showGroup.addActor(num);
		Label num2 = new Label(prop2Num, new LabelStyle(manager.get("font/map.fnt",BitmapFont.class), Color.YELLOW));
		num2.setFontScale(1.6f);
		num2.setPosition(prop2.getX()+prop2.getWidth()+20, innerBg.getHeight()/2-new GlyphLayout(num2.getStyle().font, num2.getText()).height * num2.getFontScaleY()/2);
		showGroup.addActor(num2);
		showGroup.setPosition(windowBg.getWidth()/2-showGroup.getWidth()/2, 180);
		group.addActor(showGroup);
		
		Label info = new Label(price, new LabelStyle(manager.get("font/map.fnt",BitmapFont.class), Color.WHITE));
		info.setFontScale(1.1f);
		// The price line is centered at y 35, while the coin icon is at a fixed x of 320, not
		// derived from the label width.
		info.setPosition(windowBg.getWidth()/2-info.getPrefWidth()/2, 35);
		group.addActor(info);
		
		Image zsImage = new Image(manager.get("mapData/zs.bin",TextureEx.class));
		zsImage.setSize(30, 30);
		zsImage.setPosition(320, 32);
		group.addActor(zsImage);
		
	}

	@Override
	public void touchDown(Actor actor) {
		SoundUtil.click(manager);
	}

	@Override
	public void touchUp(Actor actor) {
		if (actor == okButton) {
			switch (type) {
			case pass:
			case failed:
			case pause:
				// Replay: after the dialog closes, one life is spent and persisted and the screen
				// is flagged for reset; when life falls to lifeUpper - 1, e.g. 5 to 4 with an
				// upper of 5, the restore start time is stamped now, while 4 to 3 leaves it alone.
				Dialog.dismiss(new NextOperate() {
					@Override
					public void nextDone() {
						if (Data.life>0) {
							screen.setReset(true);
							//减去一颗心
							Data.life--;
							SPUtil.commit(screen.main.getSp(), "life", Data.life);
							//更新毫秒还原时间
							if(Data.life==Data.lifeUpper-1){
								SPUtil.commit(screen.main.getSp(), "lifeRestoreStartTime", System.currentTimeMillis());
							}
						} else {
							InfoToast.show(screen, "体力不足，请补充哟");
							// With no lives left, the gift dialog from commonDialog opens instead,
							// and Data.lastType records which dialog led there.
							group = screen.commonDialog.getGroup(DialogType.gift);
							Dialog.show(screen, group, group.getWidth(), group.getHeight(),ProcessType.NULL);
							Data.lastType = type;
						}
					}
				});
				break;

			case addStep:
				// One potion is used and persisted before the dialog closes; the callback then
				// shows the step effect, sets the step count to 5 and asks the item control to
				// check for a reset.
				if (Data.prop4>0) {
					Data.prop4--;
					SPUtil.commit(screen.main.getSp(), "prop4", Data.prop4);
					Dialog.dismiss(new NextOperate() {
						@Override
						public void nextDone() {
							screen.backStage.addActor(new StepEffect(screen, 5, 0.3f));
							screen.topWidget.setStepNum(5);
							screen.itemControl.checkReset();
						}
					});
				} else {
					InfoToast.show(screen, "五步药剂不足，请购买");
					Dialog.dismiss(new NextOperate() {
						@Override
						public void nextDone() {
							// With no potions, this builds the potion gift dialog through
							// getDialog, which also replaces the type and group fields, so later
							// touches are handled as addStepGift.
							group = getDialog(DialogType.addStepGift);
							Dialog.show(screen, group, group.getWidth(), group.getHeight(),ProcessType.NULL);
						}
					});
				}
				break;

			case lineGift:
				// Each gift follows the same pattern: check coins against the price shown, deduct,
				// add the items and lives, and commit each changed field separately.
				if (Data.coin >= 88) {
					InfoToast.show(screen, "十字炸弹礼包购买成功");
					Data.coin -= 88;
					SPUtil.commit(screen.main.getSp(), "coin", Data.coin);
					Data.prop2 += 5;
					SPUtil.commit(screen.main.getSp(), "prop2", Data.prop2);
					Data.life += 3;
					SPUtil.commit(screen.main.getSp(), "life", Data.life);
					Dialog.dismiss();
				} else {
					InfoToast.show(screen, "钻石不足,请补充钻石哟");
					// When coins run short, the add-diamond dialog opens and Data.lastType records
					// this gift.
					Dialog.dismiss(new NextOperate() {
						@Override
						public void nextDone() {
							group = screen.commonDialog.getGroup(DialogType.addDiamond);
							Dialog.show(screen, group, group.getWidth(), group.getHeight(),ProcessType.NULL);
							Data.lastType = DialogType.lineGift;
						}
					});
				}
				break;

			case bombGift:
				if (Data.coin >= 68) {
					InfoToast.show(screen, "超级炸弹礼包购买成功");
					Data.coin -= 68;
					SPUtil.commit(screen.main.getSp(), "coin", Data.coin);
					Data.prop1 += 5;
					SPUtil.commit(screen.main.getSp(), "prop1", Data.prop1);
					Data.life += 5;
					SPUtil.commit(screen.main.getSp(), "life", Data.life);
					Dialog.dismiss();
				} else {
					InfoToast.show(screen, "钻石不足,请补充钻石哟");
					Dialog.dismiss(new NextOperate() {
						@Override
						public void nextDone() {
							group = screen.commonDialog.getGroup(DialogType.addDiamond);
							Dialog.show(screen, group, group.getWidth(), group.getHeight(),ProcessType.NULL);
							Data.lastType = DialogType.bombGift;
						}
					});
				}
				break;

			case sameColorGift:
				if (Data.coin >= 108) {
					InfoToast.show(screen, "同色炸弹礼包购买成功");
					Data.coin -= 108;
					SPUtil.commit(screen.main.getSp(), "coin", Data.coin);
					Data.prop3 += 5;
					SPUtil.commit(screen.main.getSp(), "prop3", Data.prop3);
					Data.life += 5;
					SPUtil.commit(screen.main.getSp(), "life", Data.life);
					Dialog.dismiss();
				} else {
					InfoToast.show(screen, "钻石不足,请补充钻石哟");
					Dialog.dismiss(new NextOperate() {
						@Override
						public void nextDone() {
							group = screen.commonDialog.getGroup(DialogType.addDiamond);
							Dialog.show(screen, group, group.getWidth(), group.getHeight(),ProcessType.NULL);
							Data.lastType = DialogType.sameColorGift;
						}
					});
				}
				break;

			case addStepGift:
				if (Data.coin >= 98) {
					InfoToast.show(screen, "五步药剂礼包购买成功");
					Data.coin -= 98;
					SPUtil.commit(screen.main.getSp(), "coin", Data.coin);
					Data.prop4 += 6;
					SPUtil.commit(screen.main.getSp(), "prop4", Data.prop4);
					Data.life += 6;
					SPUtil.commit(screen.main.getSp(), "life", Data.life);
					Dialog.dismiss(new NextOperate() {
						@Override
						public void nextDone() {
							// After buying potions, the add-steps dialog reopens only if the
							// player has zero steps left, so they can spend a potion at once.
							if(screen.topWidget.getStepNum()==0){
								group = getDialog(DialogType.addStep);
								Dialog.show(screen, group, group.getWidth(), group.getHeight(),ProcessType.addStep);
							}
						}
					});
				} else {
					InfoToast.show(screen, "钻石不足,请补充钻石哟");
					Dialog.dismiss(new NextOperate() {
						@Override
						public void nextDone() {
							group = screen.commonDialog.getGroup(DialogType.addDiamond);
							Dialog.show(screen, group, group.getWidth(), group.getHeight(),ProcessType.NULL);
							Data.lastType = DialogType.addStepGift;
						}
					});
				}
				break;
			}
		} else if (actor == backButton) {
			switch (type) {
			case pass:
				//加一颗心
				Data.life++;
				SPUtil.commit(screen.main.getSp(), "life", Data.life);
				//增加钻石
				int rewardNum = screen.getRewardNum();
				if(rewardNum > 0 && screen.getLevelName() == Data.currlevel){
					Data.coin += rewardNum;
					SPUtil.commit(screen.main.getSp(), "coin", Data.coin);
				}
				Dialog.dismiss(new NextOperate() {
					@Override
					public void nextDone() {
						// The map screen gets the level and the stars earned; the failed and pause
						// paths below pass 0 stars instead.
						screen.changeScreen(true,new MapScreen(screen.main, ProcessType.MAPSCREEN, screen.getLevelName(),screen.getStarNum()));
					}
				});
				break;

			case failed:
			case pause:
				Dialog.dismiss(new NextOperate() {
					@Override
					public void nextDone() {
						screen.changeScreen(true,new MapScreen(screen.main, ProcessType.MAPSCREEN, screen.getLevelName(),0));
					}
				});
				break;
			}
		} else if (actor == resumeButton) {
			// The resume button exists only in the pause dialog.
			Dialog.dismiss();
			screen.gameState = GameScreen.State.running;
		} else if (actor == exitButton) {
			switch (type) {
			case addStep:
				Dialog.dismiss(new NextOperate() {
					@Override
					public void nextDone() {
						// Closing the add-steps offer counts as losing: the failure reason is
						// refreshed first so the failed dialog built next shows the matching hint.
						screen.target.updateFailedType();
						group=getDialog(DialogType.failed);
						Dialog.show(screen, group, group.getWidth(), group.getHeight(),ProcessType.failed);
					}
				});
				break;
			case failed:
				// Paying 40 coins goes to the map with 3 stars for this level; with fewer coins
				// the add-diamond dialog opens instead.
				if (Data.coin>=40) {
					Data.coin-=40;
					SPUtil.commit(screen.main.getSp(), "coin", Data.coin);
					Dialog.dismiss(new NextOperate() {
						@Override
						public void nextDone() {
							screen.changeScreen(true, new MapScreen(screen.main, ProcessType.MAPSCREEN, screen.getLevelName(), 3));
						}
					});
				} else {
					InfoToast.show(screen, "钻石不足,请补充钻石哟");
					Dialog.dismiss(new NextOperate() {
						@Override
						public void nextDone() {
							group = screen.commonDialog.getGroup(DialogType.addDiamond);
							Dialog.show(screen, group, group.getWidth(), group.getHeight(),ProcessType.NULL);
							Data.lastType = DialogType.failed;
						}
					});
				}
				break;
			case pause:
			case help:
				Dialog.dismiss();
				screen.gameState = GameScreen.State.running;
				break;
			case lineGift:
				// The close icon of a gift dialog buys one item at a lower single price (16, 10,
				// 18 or 12 coins) with no extra lives.
				if (Data.coin >= 16) {
					InfoToast.show(screen, "成功购买到一个十字炸弹哟");
					Data.coin -= 16;
					SPUtil.commit(screen.main.getSp(), "coin", Data.coin);
					Data.prop2++;
					SPUtil.commit(screen.main.getSp(), "prop2", Data.prop2);
					Dialog.dismiss();
				} else {
					InfoToast.show(screen, "钻石不足,请补充钻石哟");
					Dialog.dismiss(new NextOperate() {
						@Override
						public void nextDone() {
							group = screen.commonDialog.getGroup(DialogType.addDiamond);
							Dialog.show(screen, group, group.getWidth(), group.getHeight(),ProcessType.NULL);
							Data.lastType = DialogType.lineGift;
						}
					});
				}
				break;
				
			case bombGift:
				if (Data.coin >= 10) {
					InfoToast.show(screen, "成功购买到一个超级炸弹哟");
					Data.coin -= 10;
					SPUtil.commit(screen.main.getSp(), "coin", Data.coin);
					Data.prop1++;
					SPUtil.commit(screen.main.getSp(), "prop1", Data.prop1);
					Dialog.dismiss();
				} else {
					InfoToast.show(screen, "钻石不足,请补充钻石哟");
					Dialog.dismiss(new NextOperate() {
						@Override
						public void nextDone() {
							group = screen.commonDialog.getGroup(DialogType.addDiamond);
							Dialog.show(screen, group, group.getWidth(), group.getHeight(),ProcessType.NULL);
							Data.lastType = DialogType.bombGift;
						}
					});
				}
				break;
				
			case sameColorGift:
				if (Data.coin >= 18) {
					InfoToast.show(screen, "成功购买到一个同色炸弹哟");
					Data.coin -= 18;
					SPUtil.commit(screen.main.getSp(), "coin", Data.coin);
					Data.prop3++;
					SPUtil.commit(screen.main.getSp(), "prop3", Data.prop3);
					Dialog.dismiss();
				} else {
					InfoToast.show(screen, "钻石不足,请补充钻石哟");
					Dialog.dismiss(new NextOperate() {
						@Override
						public void nextDone() {
							group = screen.commonDialog.getGroup(DialogType.addDiamond);
							Dialog.show(screen, group, group.getWidth(), group.getHeight(),ProcessType.NULL);
							Data.lastType = DialogType.sameColorGift;
						}
					});
				}
				break;
				
			case addStepGift:
				if (Data.coin >= 12) {
					InfoToast.show(screen, "成功购买到一个五步药剂哟");
					Data.coin -= 12;
					SPUtil.commit(screen.main.getSp(), "coin", Data.coin);
					Data.prop4++;
					SPUtil.commit(screen.main.getSp(), "prop4", Data.prop4);
					// As with the full gift, the add-steps dialog reopens only when no steps are
					// left.
					Dialog.dismiss(new NextOperate() {
						@Override
						public void nextDone() {
							if(screen.topWidget.getStepNum()==0){
								group = getDialog(DialogType.addStep);
								Dialog.show(screen, group, group.getWidth(), group.getHeight(),ProcessType.addStep);
							}
						}
					});
				} else {
					InfoToast.show(screen, "钻石不足,请补充钻石哟");
					Dialog.dismiss(new NextOperate() {
						@Override
						public void nextDone() {
							group = screen.commonDialog.getGroup(DialogType.addDiamond);
							Dialog.show(screen, group, group.getWidth(), group.getHeight(),ProcessType.NULL);
							Data.lastType = DialogType.addStepGift;
						}
					});
				}
				break;
			
			}
		} else if(actor == soundBtn){
			// The expression just negates the flag; the new value is persisted at once.
			Data.isSoundOn = (!Data.isSoundOn)?true:false;
			SPUtil.commit(screen.main.getSp(), "isSoundOn", Data.isSoundOn);
			// The button is rebuilt because its icon is fixed when it is created; the new one must
			// get the same position and this listener again, and it is added to the group field.
			group.removeActor(soundBtn);
			if(Data.isSoundOn){
				soundBtn = new ButtonEx(screen,screen.getTexture("startRes/soundOn.bin"));
			} else {
				soundBtn = new ButtonEx(screen,screen.getTexture("startRes/soundOff.bin"));
			}
			soundBtn.setPosition(group.getWidth()/2-soundBtn.getWidth()/2 - 50, 48);
			soundBtn.addListener(this);
			group.addActor(soundBtn);
		} else if(actor == musicBtn) {
			Data.isMusicOn = (!Data.isMusicOn)?true:false;
			SPUtil.commit(screen.main.getSp(), "isMusicOn", Data.isMusicOn);
			group.removeActor(musicBtn);
			if(Data.isMusicOn){
				// Turning music on starts the game background music through the asset manager;
				// turning it off stops it.
				SoundUtil.gameBg(screen.main.getManager());
				musicBtn = new ButtonEx(screen,screen.getTexture("startRes/musicOn.bin"));
			} else {
				SoundUtil.stopMusic();
				musicBtn = new ButtonEx(screen,screen.getTexture("startRes/musicOff.bin"));
			}
			musicBtn.setPosition(group.getWidth()/2-musicBtn.getWidth()/2+ 50, 48);
			musicBtn.addListener(this);
			group.addActor(musicBtn);
		}
	}
	
}
