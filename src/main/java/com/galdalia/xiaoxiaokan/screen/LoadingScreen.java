/*
 * Shows a loading screen while the game's asset manager loads, after first copying saved settings
 * and player stock into the shared Data fields. The constructor fills Data from preference storage
 * read through SPUtil. show then adds a Loading actor, whose act polls the manager each frame and
 * whose draw renders a progress bar and a percentage label. When the manager reports completion,
 * the actor requests a StartScreen, and render switches to it at its next check.
 */
package com.galdalia.xiaoxiaokan.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.entry.GameMain;
import com.galdalia.xiaoxiaokan.extend.ProcessEx.ProcessType;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.utils.MapReader;
import com.galdalia.xiaoxiaokan.utils.PayUtil;
import com.galdalia.xiaoxiaokan.utils.SPUtil;

public class LoadingScreen extends FatherScreen {
	private Loading loading;

	public LoadingScreen(GameMain main, ProcessType type) {
		super(main, type);
		dataInit();
	}

	/**
	 * 数据初始化
	 */
	private void dataInit() {
		// Each value falls back to the given default when nothing is stored, so a first run starts
		// with sound and music on, one of each prop, 50 coins and 5 lives.
		Data.isSoundOn = SPUtil.getDataFormSp(main.getSp(), "isSoundOn", true);
		Data.isMusicOn = SPUtil.getDataFormSp(main.getSp(), "isMusicOn", true);
		Data.isNewComer = SPUtil.getDataFormSp(main.getSp(), "isNewComer", true);
		Data.prop1 = SPUtil.getDataFormSp(main.getSp(), "prop1", 1);
		Data.prop2 = SPUtil.getDataFormSp(main.getSp(), "prop2", 1);
		Data.prop3 = SPUtil.getDataFormSp(main.getSp(), "prop3", 1);
		Data.prop4 = SPUtil.getDataFormSp(main.getSp(), "prop4", 1);
		Data.coin = SPUtil.getDataFormSp(main.getSp(), "coin", 50);
		Data.lifeUpper = SPUtil.getDataFormSp(main.getSp(), "lifeUpper", 5);
		// This must come after lifeUpper is read, because lifeUpper is the default for life.
		Data.life = SPUtil.getDataFormSp(main.getSp(), "life", Data.lifeUpper);
		Data.currlevel = SPUtil.getDataFormSp(main.getSp(), "currlevel", 1);
		Data.levelCount = SPUtil.getDataFormSp(main.getSp(), "levelCount", MapReader.getLevelCount());
		Data.notClear = SPUtil.getDataFormSp(main.getSp(), "notClear", true);
		// This is set to true on every launch, and MapScreen clears it after offering the gift
		// dialog once.
		Data.fristIntoMap = true;
		Data.platform = PayUtil.getPlatformType(main.getActivity());
	}

	@Override
	public void show() {
		super.show();
		loading = new Loading();
		mainStage.addActor(loading);
	}

	@Override
	public void render(float delta) {

		mainStage.act();
		mainStage.draw();

		if (isChangeScreen) {
			main.setScreen(nextScreen);
		}
	}

	@Override
	public void hide() {
		super.hide();
		loading.dispose();
	}

	class Loading extends Actor {

		private TextureEx bgTexture = getTexture("startRes/loadBg.bin");
		private TextureEx titleT = getTexture("startRes/title.bin");
		private TextureEx progressBG = getTexture("startRes/progress_bg.bin");
		private TextureEx progressFW = getTexture("startRes/progress_fw.bin");
		private BitmapFont font;

		private float progress;
		private boolean loadingFlag;

		public Loading() {
			font = new BitmapFont();
			font.setColor(Color.YELLOW);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			// Progress is a fraction from 0 to 1, read again each frame, so both the bar and the
			// label follow the manager.
			progress = main.getManager().getProgress();
			batch.draw(bgTexture, 0, 0);
			batch.draw(titleT, 17.5f, 460f, 505, 295);
			batch.draw(progressBG, 110, 400, 320, 5);
			// The fill is cut from the texture rather than stretched: at 0.5 progress, the drawn
			// width and the source region are both 160 of 320 pixels.
			batch.draw(progressFW, 110, 400, progress * 320, 5, 0, 0, (int) (320 * progress), 5, false, false);
			// The label is centred at x 270, the middle of the bar, which spans 110 to 430.
			font.draw(batch, (int) (100 * progress) + "%", 270 - new GlyphLayout(font, (int) (100 * progress) + "%").width / 2, 425);
		}

		@Override
		public void act(float delta) {
			// update loads the next queued asset and returns true once everything is loaded; act
			// only requests the screen change, and render applies it.
			loadingFlag = main.getManager().update();
			if (loadingFlag) {
				changeScreen(true, new StartScreen(main, ProcessType.STARTSCREEN));
			}
		}

		public void dispose() {
			bgTexture.dispose();
			titleT.dispose();
			progressBG.dispose();
			progressFW.dispose();
			font.dispose();
		}
	}
}
