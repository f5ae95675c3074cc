/*
 * Sets up the game at start. It opens the private preferences store and hands it to MapReader. It
 * then queues every shared texture, font, sound and music track on one AssetManager and shows a
 * LoadingScreen. Screens and utilities reach the Activity, the preferences and the loaded assets
 * through the getters. Queuing only registers paths; the assets are read when the manager is
 * updated, so a get before that fails.
 */
package com.galdalia.xiaoxiaokan.entry;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.galdalia.xiaoxiaokan.extend.ProcessEx.ProcessType;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.extend.TextureExLoader;
import com.galdalia.xiaoxiaokan.screen.LoadingScreen;
import com.galdalia.xiaoxiaokan.utils.MapReader;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;

/**
 * 游戏入口：持有 Activity、存档和资源管理器，先进入加载界面
 */
public class GameMain extends Game {
	/** 通过 getManager().get(...) 取用的纹理 */
	private static final String[] TEXTURES = { "gameRes/boardBg.bin", "gameRes/boardedge.bin", "gameRes/boardinside.bin",
			"gameRes/boardoutside.bin", "gameRes/gameBg.bin", "gameRes/lineBombEffect.bin", "gameRes/numbg.bin", "gameRes/point.bin",
			"gameRes/propBtnBg.bin", "gameRes/propBtnEffect.bin", "gameRes/stepBullet.bin", "mapData/closebutton.bin",
			"mapData/completebutton.bin", "mapData/currbutton.bin", "mapData/notbutton.bin", "mapData/light.bin", "mapData/star.bin",
			"mapData/star2.bin", "mapData/zs.bin", "mapData/red.bin", "mapData/green.bin" };
	private static final String[] FONTS = { "map", "button", "info", "levelnum", "score", "stepNum", "set" };

	private Activity activity;
	private SharedPreferences sp;
	private AssetManager manager;

	public GameMain(Activity activity) {
		this.activity = activity;
		sp = activity.getSharedPreferences("xiaoxiaokan", Context.MODE_PRIVATE);
	}

	@Override
	public void create() {
		MapReader.init(sp);
		manager = new AssetManager();
		// The loader must be registered before the first TextureEx load call, because the manager
		// looks up a loader by asset class when queuing.
		manager.setLoader(TextureEx.class, new TextureExLoader(new InternalFileHandleResolver()));
		for (String path : TEXTURES) {
			manager.load(path, TextureEx.class);
		}
		// For each i from 0 to 3 this queues six files; for example, i = 2 gives item20, item21,
		// item211, horizontalBomb2, verticalBomb2 and map3, since map files count from 1.
		for (int i = 0; i < 4; i++) {
			manager.load("gameRes/item" + i + "0.bin", TextureEx.class);
			manager.load("gameRes/item" + i + "1.bin", TextureEx.class);
			manager.load("gameRes/item" + i + "11.bin", TextureEx.class);
			manager.load("gameRes/horizontalBomb" + i + ".bin", TextureEx.class);
			manager.load("gameRes/verticalBomb" + i + ".bin", TextureEx.class);
			manager.load("mapData/map" + (i + 1) + ".bin", TextureEx.class);
		}
		for (int i = 0; i < 3; i++) {
			manager.load("gameRes/bombNine" + i + ".bin", TextureEx.class);
		}
		for (int i = 1; i <= 5; i++) {
			manager.load("mapData/propimage" + i + ".bin", TextureEx.class);
		}
		for (String font : FONTS) {
			manager.load("font/" + font + ".fnt", BitmapFont.class);
		}
		SoundUtil.load(manager);
		setScreen(new LoadingScreen(this, ProcessType.NULL));
	}

	@Override
	public void dispose() {
		// Hiding the current screen first lets it release its stages while the shared assets still
		// exist; then every queued asset is freed.
		super.dispose();
		manager.dispose();
	}

	public Activity getActivity() {
		return activity;
	}

	public SharedPreferences getSp() {
		return sp;
	}

	public AssetManager getManager() {
		return manager;
	}
}
