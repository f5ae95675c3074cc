/*
 * Starts the game on Android: it initialises WoUtil first, then runs GameMain with default backend
 * settings and passes itself in as the Activity.
 */
package com.tencent.tmgp.xiaoxiaokan001;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.dravora.WoUtil;
import com.galdalia.xiaoxiaokan.entry.GameMain;

/**
 * 手机上的入口：把自己交给 GameMain 并启动游戏
 */
public class MainActivity extends AndroidApplication {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 联通计费初始化
		WoUtil.init(this);
		initialize(new GameMain(this), new AndroidApplicationConfiguration());
	}
}
