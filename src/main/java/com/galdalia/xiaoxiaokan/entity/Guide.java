/*
 * Runs a step-by-step tutorial overlay for the game screen. A caller passes a step type and some
 * rectangles to show. Each rectangle becomes a dimmed mask in this group, and the step's pointing
 * finger, text panel and blinking hint are added to the screen's front stage. Touches on a mask or
 * touch area set a flag that the caller can poll with isTouch. dismiss then slides the panel away,
 * removes the masks and calls the supplied NextOperate, once per show.
 */
package com.galdalia.xiaoxiaokan.entity;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.galdalia.xiaoxiaokan.entity.GameActionRun.Deal;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.GameScreen;
import com.galdalia.xiaoxiaokan.utils.NextOperate;

/**
 * The group itself holds only the mask images and invisible touch areas. The finger, dialog and
 * hint live on screen.frontStage, so they must be removed one by one, by dismiss or
 * clearFrontStage.
 */
public class Guide extends Group {

	/**
	 * Source of textures and fonts, and owner of frontStage, where the finger, dialog and hint are
	 * placed.
	 */
	private GameScreen screen;
	/**
	 * One listener instance, shared by every mask image and invisible touch area created in show.
	 */
	private InputListener listener;
	/**
	 * Holds only the finger from the latest show call, which is the one that dismiss and
	 * clearFrontStage remove.
	 */
	private Finger finger;
	/**
	 * Latest text panel. The dismiss animations read its position and size when the animation is
	 * built.
	 */
	private ViewDialog dialog;
	/**
	 * Blinking prompt made by addHint. Only the step types that call addHint set it, and dismiss
	 * removes it only for those types.
	 */
	private Label hint;
	/**
	 * Single-pixel source image that the shared mask texture is built from in the constructor.
	 */
	private Pixmap px;
	/** 所有遮罩矩形共用的一张纹理 */
	private Texture pxTexture;
	/**
	 * Set to true by the shared listener when a mask or touch area is pressed, and reset to false
	 * by addHint, so it reports touches made after the current hint appeared.
	 */
	private boolean isTouch;
	/**
	 * Cleared by show and set by the first dismiss, so later dismiss calls before the next show do
	 * nothing.
	 */
	private boolean isDismiss; //防止额外调用
	/**
	 * Kept in a field because the end-of-animation Runnables in dismiss read it after dismiss has
	 * returned.
	 */
	private NextOperate operate;
	
	/**
	 * Lets the caller poll whether the player has pressed a mask or touch area since the last
	 * addHint.
	 */
	public boolean isTouch() {
		return isTouch;
	}

	/**
	 * Lets the caller clear or force the touch flag by hand, for example before waiting for a new
	 * tap.
	 */
	public void setTouch(boolean isTouch) {
		this.isTouch = isTouch;
	}

	/**
	 * Animated pointing hand. With isShowLight set, it also flashes a glow at the target point on
	 * every press.
	 */
	class Finger extends Group{
		/**
		 * Target point of the press. It is read inside the animation Runnable each time it fires,
		 * not copied when the Runnable is created.
		 */
		private float center_x;
		private float center_y;
		/**
		 * Makes a 120x120 glow centred on (x, y). For (135, 249) its bounds start at (75, 189). It
		 * grows from scale 0 to 1 over 0.3 s around its centre, then is handed to GameActionRun
		 * with Deal.remove.
		 */
		private void addLight(float x, float y){
			Image light = new Image(screen.main.getManager().get("gameRes/propBtnEffect.bin", TextureEx.class));
			light.setBounds(x -60, y -60, 120, 120);
			light.setOrigin(60, 60);
			// Starting at scale 0 with the origin at the centre means the glow grows outward from
			// the target point.
			light.setScale(0);
			light.addAction(sequence(scaleTo(1, 1, 0.3f), run(new GameActionRun(screen,light, Deal.remove))));
			addActor(light);
			// Keeps the glow behind the finger image, which was added to this group earlier.
			light.toBack();
		}
		/**
		 * Places an 80x80 finger to the lower right of (x, y). It loops forever, moving 0.6 s
		 * toward the point and 0.6 s back. With x=135 and y=249, it swings between (155, 149) and
		 * (135, 169).
		 */
		public void addFinger(float x,float y,boolean isShowLight){
			center_x = x;
			center_y = y;
			Image image = new Image(screen.getTexture("gameRes/finger.bin"));
			image.setBounds(x + 20, y - 100, 80, 80);
			if (isShowLight) {
				// In the light variant, the glow is spawned each time the finger reaches the near
				// end of its swing, just before it moves back.
				image.addAction(forever(sequence(sequence(moveTo(x, y - 80, 0.6f),run(
						new Runnable() {
							public void run() {
								addLight(center_x, center_y);
							}
						})), moveTo(x + 20, y- 100, 0.6f))));
			} else {
				image.addAction(forever(sequence(moveTo(x, y - 80, 0.6f),
						moveTo(x + 20, y - 100, 0.6f))));
			}
			addActor(image);
		}
		/**
		 * Mirror of addFinger, for targets where the hand must come from the left. The image
		 * starts at (x-100, y-100) and swings to (x-80, y-80). For the step target (400, 850),
		 * that is (300, 750) to (320, 770).
		 */
		public void addFlipFinger(float x,float y,boolean isShowLight){
			center_x = x;
			center_y = y;
			TextureRegion region = new TextureRegion(screen.getTexture("gameRes/finger.bin"));
			// Flipping only the region, and not the shared texture, mirrors this image alone.
			region.flip(true, false);
			Image image = new Image(region);
			image.setBounds(x - 80 - 20, y - 100, 80, 80);
			if (isShowLight) {
				image.addAction(forever(sequence(sequence(moveTo(x - 80, y - 80, 0.6f),run(
						new Runnable() {
							public void run() {
								addLight(center_x, center_y);
							}
						})), moveTo(x - 80 - 20, y- 100, 0.6f))));
			} else {
				image.addAction(forever(sequence(moveTo(x - 80, y - 80, 0.6f),
						moveTo(x - 80 - 20, y - 100, 0.6f))));
			}
			addActor(image);
		}
	}
	 
	/**
	 * Text panel. Its group bounds equal the background rectangle, so text positions are relative
	 * to the panel's lower-left corner.
	 */
	class ViewDialog extends Group{
		/**
		 * Must be called before addText. It sets the panel's own position and size, which the
		 * dismiss animations later read, and stretches the background to fill it.
		 */
		public void addBg(TextureEx bg,float bgX,float bgY,float bgWidth,float bgHeight){
			setBounds(bgX,bgY,bgWidth,bgHeight);
			Image textBg = new Image(bg);
			textBg.setBounds(0, 0, bgWidth, bgHeight);
			addActor(textBg);
			
		}
		/**
		 * Each call adds a separate label at the given local position. The show cases put several
		 * labels at the same origin and pad each string with spaces and blank lines, so that words
		 * of different colours fill each other's gaps.
		 */
		public void addText(String text,BitmapFont font,Color fontColor,float x,float y){
			Label label = new Label(text, new LabelStyle(font, fontColor));
			label.setPosition(x, y);
			addActor(label);
		}
	}
	
	/**
	 * Builds the shared mask texture once, so each show call only creates Image actors.
	 */
	public Guide(final GameScreen screen) {
		this.screen = screen;
		// A single pixel is enough, because each Image stretches it to the bounds of its
		// rectangle.
		px = new Pixmap(1, 1, Format.RGBA4444);
		// Black at 40% opacity darkens the masked areas while leaving them visible.
		px.setColor(0, 0, 0, 0.4f);
		px.fill();
		pxTexture = new Texture(px);
		// Shared touch handler for masks and touch areas. It only records the press.
		listener = new InputListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				isTouch = true;
				// Returning false means this listener does not ask for the drag and touch-up
				// events of the same touch.
				return false;
			}
		};
	}
	/**
	 * rects are the areas to dim, and an empty array adds no masks. The deal cases hBombDeal,
	 * vBombDeal and bombNineDeal read rects[2], so they need at least three entries.
	 */
	public void show(GuideType type, Rectangle[] rects){
		// Re-arms dismiss for this step.
		isDismiss = false;
		for (int i = 0; i < rects.length; i++) {
			Rectangle rectangle = rects[i];
			// Each mask is a fresh Image on the shared texture, added to this group, so clear() in
			// dismiss removes all of them together.
			Image grayImg = new Image(pxTexture);
			grayImg.setBounds(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
			// Pressing any dimmed area sets isTouch.
			grayImg.addListener(listener);
			addActor(grayImg);
		}
		// guideDone and any type without a case add only the masks. Every other case builds a
		// finger, a dialog, a hint, or a mix of these on the front stage.
		switch (type) {
		case guideDone:
			break;
		case dispel2:
			// A new Finger replaces the field. If the previous one is still on the stage, only
			// clearFrontStage or dismiss, called before this, can remove it.
			finger = new Finger();
			finger.addFinger(135, 249, true);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 200, 10, 250, 130);
			// This label and the next one share the origin (15, 25) and overlap to form one
			// two-coloured message.
			dialog.addText("双击          同\n色动物\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.MAROON, 15, 25);
			dialog.addText("    两个相邻的\n      ，看看有什\n么效果哟", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 15, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case dispel3:
			finger = new Finger();
			finger.addFinger(405, 303, true);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 270, 50, 250, 130);
			dialog.addText("\n    双击也能消除\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.MAROON, 15, 25);
			dialog.addText("三个相邻的同色动\n物，\n哟", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 15, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case dispelRule:
			// The rule steps show a blinking hint near the bottom and no finger. Calling addHint
			// also resets isTouch, so the next tap counts.
			addHint("点击屏幕继续", screen.getBitmapFont("font/continue.fnt"), Color.WHITE, 150);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 70, 400, 400, 160);
			dialog.addText("消除规则：\n\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 20, 35);
			dialog.addText("          两个及以上\n  同色动物  双击既可消除\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.MAROON, 20, 35);
			dialog.addText("                    的相\n邻        ，            ，\n消除越多，分数越高", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 20, 35);
			
			screen.frontStage.addActor(dialog);
			break;
		case target:
			// An Image with no drawable shows nothing but still has bounds, so it works as an
			// invisible touch area over that part of the screen.
			Image alphaImg = new Image();
			alphaImg.setBounds(190, 830, 163, 110);
			addActor(alphaImg);
			alphaImg.addListener(listener);
			
			addHint("点击屏幕继续", screen.getBitmapFont("font/continue.fnt"), Color.WHITE, 150);
			
			finger = new Finger();
			finger.addFinger(300, 870, false);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 70, 500, 400, 160);
			dialog.addText("太棒了！你已经学会操作了，\n不过还要注意，完成目标后才\n能过关哦，请继续您的消除之\n旅吧", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 20, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case hBomb:
			finger = new Finger();
			finger.addFinger(189, 573, true);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 220, 350, 250, 130);
			dialog.addText("双击这几个相邻的\n同色动物，又有新\n的道具出现哟", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 15, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case hBombDeal:
			finger = new Finger();
			// The finger is placed 27 units past values taken from the third rectangle.
			finger.addFinger(rects[2].x + 27, rects[2].height + 27, true);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 200, 350, 250, 130);
			dialog.addText("\n行炸弹\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.MAROON, 15, 25);
			dialog.addText("道具出现了！它叫\n      哟，点击试\n试效果吧", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 15, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case hBombRule:
			addHint("点击屏幕继续", screen.getBitmapFont("font/continue.fnt"), Color.WHITE, 150);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 70, 400, 400, 160);
			dialog.addText("                  6个及以\n上\n      行炸弹\n    一整行", screen.getBitmapFont("font/guideFont.fnt"), Color.MAROON, 20, 25);
			dialog.addText("\n    黄色\n\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.YELLOW, 20, 25);
			dialog.addText("\n          粉色\n\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.PINK, 20, 25);
			dialog.addText("不错哦！只要消除了        \n  的    或    相邻动物，就\n会产生      哟，它能帮助您\n消除      的动物哟", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 20, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case vBomb:
			finger = new Finger();
			finger.addFinger(189, 573, true);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 220, 350, 250, 130);
			dialog.addText("双击这几个相邻的\n同色动物，还有新\n的道具出现哟", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 15, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case vBombDeal:
			finger = new Finger();
			finger.addFinger(rects[2].x + 27, rects[2].height + 27, true);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 200, 350, 250, 130);
			dialog.addText("\n列炸弹\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.MAROON, 15, 25);
			dialog.addText("道具出现了！它叫\n      哟，点击试\n试效果吧", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 15, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case vBombRule:
			addHint("点击屏幕继续", screen.getBitmapFont("font/continue.fnt"), Color.WHITE, 150);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 70, 400, 400, 160);
			dialog.addText("                  6个及以\n上\n      列炸弹\n    一整列", screen.getBitmapFont("font/guideFont.fnt"), Color.MAROON, 20, 25);
			dialog.addText("\n    蓝色\n\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.BLUE, 20, 25);
			dialog.addText("\n          紫色\n\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.PURPLE, 20, 25);
			dialog.addText("厉害哦！只要消除了        \n  的    或    相邻动物，就\n会产生      哟，它能帮助您\n消除      的动物哟", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 20, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case allPropRule:
			addHint("点击屏幕继续", screen.getBitmapFont("font/continue.fnt"), Color.WHITE, 150);
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 48, 400, 446, 160);
			dialog.addText("道具生成规则：消除了6个及以\n上的同色相邻动物，就会产生一\n个对应道具哟，赶紧寻找6个以\n上的同色动物吧", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 20, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case bombNine:
			finger = new Finger();
			finger.addFinger(189, 573, true);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 220, 350, 250, 130);
			dialog.addText("双击这几个相邻的\n同色动物，会有新\n的道具出现哟", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 15, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case bombNineDeal:
			finger = new Finger();
			finger.addFinger(rects[2].x + 27, rects[2].height + 27, true);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 200, 350, 250, 130);
			dialog.addText("\n九格炸弹\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.MAROON, 15, 25);
			dialog.addText("道具出现了！它叫\n        哟，点击\n试试效果吧", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 15, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case bombNineRule:
			addHint("点击屏幕继续", screen.getBitmapFont("font/continue.fnt"), Color.WHITE, 150);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 70, 400, 400, 160);
			dialog.addText("                  6个及以\n上\n      九格炸弹\n      周围九个", screen.getBitmapFont("font/guideFont.fnt"), Color.MAROON, 20, 25);
			dialog.addText("\n    绿色\n\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.GREEN, 20, 25);
			dialog.addText("\n          红色\n\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.RED, 20, 25);
			dialog.addText("太帅了！只要消除了        \n  的    或    相邻动物，就\n会产生        哟，它能帮助\n您消除        动物哟", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 20, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case step:
			// Another invisible touch area, the same as in the target case, covering a different
			// region.
			Image stepImg = new Image();
			stepImg.setBounds(375, 830, 155, 130);
			addActor(stepImg);
			stepImg.addListener(listener);
			
			addHint("点击屏幕继续", screen.getBitmapFont("font/continue.fnt"), Color.WHITE, 150);
			
			finger = new Finger();
			// The mirrored finger is used here so the hand comes from the left.
			finger.addFlipFinger(400, 850, false);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 70, 550, 400, 160);
			dialog.addText("学会了就赶快去消除吧，不\n过要注意在规定步数内完成\n目标哟，加油吧", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 20, 35);
			
			screen.frontStage.addActor(dialog);
			break;
		case superBombHint:
			finger = new Finger();
			finger.addFinger(215, 70, true);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 200, 150, 250, 130);
			dialog.addText("    超级炸弹\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.MAROON, 15, 35);
			dialog.addText("这是        哟，\n点击试试吧", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 15, 35);
			
			screen.frontStage.addActor(dialog);
			break;
		case superBombClick:
			finger = new Finger();
			finger.addFinger(243, 411, true);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 200, 150, 250, 130);
			dialog.addText("点击一下您想要消\n除的块，例如这块", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 15, 35);
			
			screen.frontStage.addActor(dialog);
			break;
		case superBombRule:
			addHint("点击屏幕继续", screen.getBitmapFont("font/continue.fnt"), Color.WHITE, 150);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 48, 400, 446, 160);
			dialog.addText("超级炸弹                周围\n25个\n                集中消除\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.MAROON, 20, 25);
			dialog.addText("        ：帮助消除触摸点\n    动物或者障碍物，拖动可以\n显示消除范围，是        的利\n器哟", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 20, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case lineBombHint:
			finger = new Finger();
			finger.addFinger(335, 70, true);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 200, 150, 250, 130);
			dialog.addText("    十字炸弹\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.MAROON, 15, 35);
			dialog.addText("这是        哟，\n点击一下吧", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 15, 35);
			
			screen.frontStage.addActor(dialog);
			break;
		case lineBombClick:
			finger = new Finger();
			finger.addFinger(243, 411, true);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 100, 150, 250, 130);
			dialog.addText("点击一下您想要消\n除的块，例如这块", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 15, 35);
			
			screen.frontStage.addActor(dialog);
			break;
		case lineBombRule:
			addHint("点击屏幕继续", screen.getBitmapFont("font/continue.fnt"), Color.WHITE, 150);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 48, 400, 446, 160);
			dialog.addText("十字炸弹            左右及上\n下三行三列\n                      大范围\n消除", screen.getBitmapFont("font/guideFont.fnt"), Color.MAROON, 20, 25);
			dialog.addText("        ：消除触摸点\n          的动物或障碍物，拖\n动可以显示消除范围，是\n    的必用道具", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 20, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case sameColorHint:
			finger = new Finger();
			finger.addFinger(455, 70, true);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 220, 150, 250, 130);
			dialog.addText("    同色炸弹\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.MAROON, 15, 35);
			dialog.addText("这是        哟，\n点击试试吧", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 15, 35);
			
			screen.frontStage.addActor(dialog);
			break;
		case sameColorClick:
			finger = new Finger();
			finger.addFinger(243, 411, true);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 200, 150, 250, 130);
			dialog.addText("点击一下您想要消\n除的块，例如这块", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 15, 35);
			
			screen.frontStage.addActor(dialog);
			break;
		case sameColorRule:
			addHint("点击屏幕继续", screen.getBitmapFont("font/continue.fnt"), Color.WHITE, 150);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 48, 400, 446, 160);
			dialog.addText("同色炸弹\n颜色相同\n              达成通关目标\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.MAROON, 20, 25);
			dialog.addText("        ：消除棋盘内和触摸点\n        的所有动物，拖动可以\n显示范围，它是            的\n快速道具哟", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 20, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case stoneHint:
			Image stoneImg = new Image();
			stoneImg.setBounds(108, 492, 108, 108);
			addActor(stoneImg);
			stoneImg.addListener(listener);
			
			addHint("点击屏幕继续", screen.getBitmapFont("font/continue.fnt"), Color.WHITE, 150);
			
			finger = new Finger();
			finger.addFinger(189, 519, false);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 200, 280, 250, 130);
			dialog.addText("出现了新东西哟，\n如何消除它呢？", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 20, 35);
			
			screen.frontStage.addActor(dialog);
			break;
		case stoneDispel:
			finger = new Finger();
			finger.addFinger(81, 519, true);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 150, 250, 250, 130);
			dialog.addText("点击旁边的可消除\n动物试试？", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 20, 35);
			
			screen.frontStage.addActor(dialog);
			break;
		case stoneRule:
			addHint("点击屏幕继续", screen.getBitmapFont("font/continue.fnt"), Color.WHITE, 150);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 48, 320, 446, 160);
			dialog.addText("                      冰块\n    消除相邻的可消除动物\n\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.MAROON, 20, 25);
			dialog.addText("消除了哟，当出现相同的    时，\n只要                    ，即\n可消灭它们，赶快去消灭其他的\n冰块吧", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 20, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case jellyDispel:
			finger = new Finger();
			finger.addFinger(243, 519, true);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 230, 260, 250, 130);
			dialog.addText("又出现新东西喽，\n点击试试能不能\n消除它呢？", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 20, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case jellyRule:
			// This step places its hint at y=100, lower than the 150 used by the other hint steps,
			// because its panel sits lower, at y=250.
			addHint("点击屏幕继续", screen.getBitmapFont("font/continue.fnt"), Color.WHITE, 100);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 48, 250, 446, 140);
			dialog.addText("              与草块相邻的同\n色块消除\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.MAROON, 20, 25);
			dialog.addText("消除了哟，只要\n        了之后，就会被消灭哟，\n快快去消灭了其他的草块吧", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 20, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case unknown:
			finger = new Finger();
			finger.addFinger(135, 519, true);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 220, 300, 250, 130);
			dialog.addText("双击这几个相邻的\n同色动物，有新的\n块出现哟", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 15, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case unknownDeal:
			finger = new Finger();
			finger.addFinger(81, 303, true);
			screen.frontStage.addActor(finger);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 100, 50, 250, 130);
			dialog.addText("双击新出现块周围\n相邻的可消除块，\n看看是什么效果哟", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 15, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		case unknownRule:
			addHint("点击屏幕继续", screen.getBitmapFont("font/continue.fnt"), Color.WHITE, 150);
			
			dialog = new ViewDialog();
			dialog.addBg(screen.getTexture("gameRes/textBg.bin"), 48, 400, 446, 160);
			dialog.addText("问号块      相邻的可消除块\n  触发      变化为任何\n            块或者道具\n\n", screen.getBitmapFont("font/guideFont.fnt"), Color.MAROON, 20, 25);
			dialog.addText("      规则：              可\n以    问号块          一种在\n游戏中出现的          ，所以\n尽快消除它们哟", screen.getBitmapFont("font/guideFont.fnt"), Color.WHITE, 20, 25);
			
			screen.frontStage.addActor(dialog);
			break;
		default:
			break;
		}
	}
	/**
	 * type should match the one passed to the last show, because each case removes only the pieces
	 * that show created for that type. nextOperate.nextDone is called once the panel has slid
	 * away. For guideDone, or a type without a case, nothing is animated and nextDone is never
	 * called.
	 */
	public void dismiss(GuideType type, NextOperate nextOperate){
		// Keeps repeated taps from starting a second animation or a second nextDone before the
		// next show.
		if (!isDismiss) {
			isDismiss = true;
			// Stored before the animation starts. The Runnable reads the field, so a later dismiss
			// would not change it, because isDismiss blocks that dismiss.
			operate = nextOperate;
			switch (type) {
			case dispel2:
			case dispel3:
			case superBombClick:
			case sameColorClick:
			case jellyDispel:
				finger.remove();
				
				// Nudges 20 units up over 0.1 s, then drops below the bottom edge over 0.2 s. The
				// targets are computed now, so with a panel at (200, 10, 250 x 130), the steps go
				// to y=30 and then y=-130.
				dialog.addAction(
						sequence(
								moveTo(dialog.getX(), dialog.getY() + 20, 0.1f), 
								moveTo(dialog.getX(), -dialog.getHeight(), 0.2f),
								run(new Runnable(){
									public void run() {
										dialog.remove();
										// Removes the masks and invisible touch areas from this
										// group before the next step is told to continue.
										clear();
										operate.nextDone();
									}
								})
						)
				);
				break;
			case dispelRule:
			case allPropRule:
			case bombNineRule:
			case lineBombRule:
			case unknownRule:
				hint.remove();
				
				// Same downward exit as above, with a 40-unit upward nudge. A panel at y=400 rises
				// to 440 and then falls to -160.
				dialog.addAction(
						sequence(
								moveTo(dialog.getX(), dialog.getY() + 40, 0.1f),
								moveTo(dialog.getX(), -dialog.getHeight(), 0.2f),
								run(new Runnable(){
									public void run() {
										dialog.remove();
										clear();
										operate.nextDone();
									}
								})
						)
				);
				break;
			case target:
			case step:
			case stoneHint:
				finger.remove();
				hint.remove();

				// Nudges 40 units down, then moves up to y=960, which in this layout is above the
				// top edge.
				dialog.addAction(
						sequence(
								moveTo(dialog.getX(), dialog.getY() - 40, 0.1f), 
								moveTo(dialog.getX(), 960, 0.2f),
								run(new Runnable(){
									public void run() {
										dialog.remove();
										clear();
										operate.nextDone();
									}
								})
						)
				);
				break;
			case hBomb:
			case vBomb:
			case bombNine:
			case lineBombHint:
			case sameColorHint:
			case unknown:
				finger.remove();
				
				// Nudges 20 units left, then moves right to x=540. A panel at x=220 goes to 200
				// and then to 540.
				dialog.addAction(
						sequence(
								moveTo(dialog.getX() - 20, dialog.getY(), 0.1f), 
								moveTo(540, dialog.getY(), 0.2f),
								run(new Runnable(){
									public void run() {
										dialog.remove();
										clear();
										operate.nextDone();
									}
								})
						)
				);
				break;
			case hBombDeal:
			case vBombDeal:
			case bombNineDeal:
			case superBombHint:
			case lineBombClick:
			case stoneDispel:
			case unknownDeal:
				finger.remove();
				
				// Nudges 20 units right, then moves left until its right edge reaches 0. A
				// 250-wide panel at x=200 goes to 220 and then to -250.
				dialog.addAction(
						sequence(
								moveTo(dialog.getX() + 20, dialog.getY(), 0.1f), 
								moveTo(-dialog.getWidth(), dialog.getY(), 0.2f),
								run(new Runnable(){
									public void run() {
										dialog.remove();
										clear();
										operate.nextDone();
									}
								})
						)
				);
				break;
			case hBombRule:
			case vBombRule:
			case superBombRule:
			case sameColorRule:
			case stoneRule:
			case jellyRule:
				hint.remove();

				dialog.addAction(
						sequence(
								moveTo(dialog.getX(), dialog.getY() - 40, 0.1f), 
								moveTo(dialog.getX(), 960, 0.2f),
								run(new Runnable(){
									public void run() {
										dialog.remove();
										clear();
										operate.nextDone();
									}
								})
						)
				);
				break;
			// For types without a case, isDismiss stays true, so only a new show can re-arm
			// dismiss.
			default:
				break;
			}
		}
	}
	
	/**
	 * Creates a fresh blinking label on the front stage and replaces the hint field. Resetting
	 * isTouch here means that only touches made after the prompt appears count.
	 */
	public void addHint(String text,BitmapFont font,Color fontColor, float y){
		isTouch = false;
		hint = new Label(text, new LabelStyle(font, fontColor));
		// Centres the label on x=270. A label 200 units wide starts at x=170.
		hint.setPosition(270-hint.getPrefWidth()/2, y);
		// Each cycle jumps to fully transparent, fades in over 0.5 s, holds for 0.3 s and fades
		// out over 0.5 s. One blink lasts 1.3 s.
		hint.addAction(forever(sequence(alpha(0), fadeIn(0.5f), delay(0.3f), fadeOut(0.5f))));
		screen.frontStage.addActor(hint);
	}

	/**
	 * Removes the front-stage pieces at once, without animation or callback. The null checks cover
	 * steps that never made a given piece. Masks stay in this group, and isDismiss is left as it
	 * is.
	 */
	public void clearFrontStage(){
		if (hint != null) {
			hint.remove();
		}
		if (finger != null) {
			finger.remove();
		}
		if (dialog != null) {
			dialog.remove();
		}
	}
	
	
	/**
	 * Tutorial steps, grouped by the feature each teaches. Both show and dismiss switch on these
	 * values, so a new constant needs a case in each switch to have any effect.
	 */
	public enum GuideType {
		guideDone,
		dispel2,dispel3,dispelRule,
		target,
		hBomb,hBombDeal,hBombRule,
		vBomb,vBombDeal,vBombRule,
		allPropRule,
		bombNine,bombNineDeal,bombNineRule,
		step,
		superBombHint,superBombClick,superBombRule,
		lineBombHint,lineBombClick,lineBombRule,
		sameColorHint,sameColorClick,sameColorRule,
		stoneHint,stoneDispel,stoneRule,
		jellyDispel,jellyRule,
		unknown,unknownDeal,unknownRule
	}
}
