package com.galdalia.xiaoxiaokan;

import android.app.Activity;
import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.SnapshotArray;
import com.galdalia.xiaoxiaokan.entry.GameMain;
import com.galdalia.xiaoxiaokan.screen.FatherScreen;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the game as DesktopLauncher does (a Robolectric Activity handed to GameMain, in a 540x960
 * LWJGL3 window on the test thread) while a script beside it plays: it lets frames pass, touches
 * the screen through Gdx.input's processor and reads the game's state on the game's thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameRun {
	protected Activity activity;
	protected GameMain main;
	private volatile boolean running;

	public interface Script {
		void run() throws Exception;
	}

	@Before
	public void makeGame() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		main = new GameMain(activity);
	}

	protected SharedPreferences sp() {
		return main.getSp();
	}

	protected void play(Script script) throws Throwable {
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Thread driver = new Thread(() -> {
			try {
				long end = System.currentTimeMillis() + 20000;
				while (main.getScreen() == null) {
					assertTrue("the game did not start", System.currentTimeMillis() < end);
					Thread.sleep(20);
				}
				script.run();
			} catch (Throwable t) {
				failure.set(t);
			} finally {
				if (running) {
					Gdx.app.exit();
				}
			}
		});
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(540, 960);
		config.setForegroundFPS(60);
		running = true;
		driver.start();
		try {
			new Lwjgl3Application(main, config);
		} finally {
			running = false;
			driver.interrupt();
			driver.join();
		}
		if (failure.get() != null) {
			throw failure.get();
		}
	}

	/** Runs on the game's thread at the start of the next frame and returns the result. */
	protected <T> T gl(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
			done.countDown();
		});
		if (!done.await(20, TimeUnit.SECONDS) || !running) {
			fail("the game stopped");
		}
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	protected void frames(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			gl(() -> null);
		}
	}

	protected void waitSeconds(double seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			frames(1);
		}
	}

	/** Lets frames pass until the condition holds on the game's thread. */
	protected void until(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!gl(condition)) {
			assertTrue("waited in vain for " + what, System.currentTimeMillis() < end);
		}
	}

	protected Screen screen() throws Exception {
		return gl(() -> main.getScreen());
	}

	/** Touches the centre of the actor where it is on the screen. */
	protected void tap(Actor actor) throws Exception {
		tap(actor, 0.5f, 0.5f);
	}

	/** Touches the actor at the given share of its width and height. */
	protected void tap(Actor actor, float x, float y) throws Exception {
		gl(() -> {
			Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() * x, actor.getHeight() * y));
			touch(actor.getStage(), point.x, point.y);
			return null;
		});
	}

	/** Touches the stage's point (x, y). */
	protected void tap(Stage stage, float x, float y) throws Exception {
		gl(() -> {
			touch(stage, x, y);
			return null;
		});
	}

	private void touch(Stage stage, float x, float y) {
		Vector2 point = stage.stageToScreenCoordinates(new Vector2(x, y));
		InputProcessor input = Gdx.input.getInputProcessor();
		input.touchDown((int) point.x, (int) point.y, 0, 0);
		input.touchUp((int) point.x, (int) point.y, 0, 0);
	}

	/** The dialog Dialog.show put up last on the current screen, or null. */
	protected Group dialog() throws Exception {
		return gl(this::shownDialog);
	}

	private Group shownDialog() {
		SnapshotArray<Actor> shown = ((FatherScreen) main.getScreen()).dialogStage.getRoot().getChildren();
		return shown.size == 0 ? null : (Group) ((Group) shown.peek()).getChild(1);
	}

	/** Waits until a dialog of the given class is up and has moved into place. */
	@SuppressWarnings("unchecked")
	protected <T extends Group> T dialogOf(Class<T> type) throws Exception {
		until("a " + type.getSimpleName(), () -> {
			Group dialog = shownDialog();
			return type.isInstance(dialog) && !dialog.hasActions();
		});
		return (T) dialog();
	}
}
