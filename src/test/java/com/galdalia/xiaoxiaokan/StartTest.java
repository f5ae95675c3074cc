/*
 * Two end-to-end tests drive the running game through its screens. One checks that loading drains
 * the asset queue before the start screen appears. The other turns off the sound switch in the
 * settings dialog and checks the change reaches both the static flag and the stored preferences,
 * then closes the dialog and starts the map.
 */
package com.galdalia.xiaoxiaokan;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.entity.SetDialog;
import com.galdalia.xiaoxiaokan.screen.LoadingScreen;
import com.galdalia.xiaoxiaokan.screen.MapScreen;
import com.galdalia.xiaoxiaokan.screen.StartScreen;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends GameRun {

	@Test
	public void loadingScreenLoadsEveryQueuedAssetThenShowsTheStartScreen() throws Throwable {
		play(() -> {
			// Checked before any waiting, so a game that opens on another screen fails here.
			assertTrue(screen() instanceof LoadingScreen);
			until("the start screen", () -> main.getScreen() instanceof StartScreen);
			AssetManager manager = main.getManager();
			// Zero queued assets plus progress exactly 1 (delta 0) prove the whole queue was
			// loaded, not just that the screen changed.
			assertEquals(0, (int) gl(manager::getQueuedAssets));
			assertEquals(1f, gl(manager::getProgress), 0);
			assertTrue(gl(() -> manager.isLoaded("mapData/map1.bin") && manager.isLoaded("font/set.fnt") && manager.isLoaded("music/gameBg.wav")));
		});
	}

	@Test
	public void startScreenSavesTheSoundSwitchAndOpensTheMap() throws Throwable {
		play(() -> {
			until("the start screen", () -> main.getScreen() instanceof StartScreen);
			StartScreen start = (StartScreen) screen();
			// Actors are picked by stage position, with index 2 kept as the start button and index
			// 3 tapped to open settings, so reordering the stage's actors breaks this test.
			Actor startButton = start.mainStage.getActors().get(2);
			tap(start.mainStage.getActors().get(3));
			SetDialog settings = dialogOf(SetDialog.class);
			CheckBox sound = (CheckBox) settings.getChild(2);
			assertTrue(sound.isChecked());
			tap(sound);
			assertFalse(sound.isChecked());
			assertFalse(Data.isSoundOn);
			// The default of true means this passes only if false was actually written under the
			// key.
			assertFalse(sp().getBoolean("isSoundOn", true));
			tap(settings.getChild(1));
			until("the dialog to close", () -> start.dialogStage.getActors().size == 0);
			tap(startButton);
			until("the map", () -> main.getScreen() instanceof MapScreen);
		});
	}
}
