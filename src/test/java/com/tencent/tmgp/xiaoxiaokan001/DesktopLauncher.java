package com.tencent.tmgp.xiaoxiaokan001;

import android.app.Activity;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.galdalia.xiaoxiaokan.entry.GameMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start here: Robolectric gives the Android Activity, LWJGL3 the 540x960 window. Runs until
 * the window is closed: mvn -q test -Dtest=DesktopLauncher (under xvfb-run -a without a display).
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopLauncher {

	@Test
	public void start() {
		// A Robolectric activity gives GameMain an Android context without a device.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("xiaoxiaokan");
		config.setWindowedMode(540, 960);
		config.setForegroundFPS(60);
		// The constructor runs the render loop and returns only when the window closes, so this
		// test blocks until then.
		new Lwjgl3Application(new GameMain(activity), config);
	}
}
