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
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.entity.Guide;
import com.galdalia.xiaoxiaokan.entity.IronItem;
import com.galdalia.xiaoxiaokan.entity.Item;
import com.galdalia.xiaoxiaokan.entity.StartDialog;
import com.galdalia.xiaoxiaokan.entry.GameMain;
import com.galdalia.xiaoxiaokan.screen.FatherScreen;
import com.galdalia.xiaoxiaokan.screen.GameScreen;
import com.galdalia.xiaoxiaokan.screen.MapScreen;
import com.galdalia.xiaoxiaokan.screen.StartScreen;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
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

	/** A game whose player has logged in today, so the map shows no login dialog. */
	@Before
	public void makeGame() {
		// setup() drives the Activity through create, start and resume.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		main = new GameMain(activity);
		// Writing through main.getSp works before create, because GameMain opens the store in its
		// constructor.
		sp().edit().putInt("lastLoginDate", day(0)).commit();
	}

	/** The day, days from today, as the map reads it. */
	protected static int day(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, days);
		// Example: day 45 of year Y gives Y * 1000 + 45.
		return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
	}

	/** From the start screen to the map, past the gift that the first visit of a run shows. */
	protected MapScreen toMap() throws Exception {
		until("the start screen", () -> main.getScreen() instanceof StartScreen);
		// Index 2 is the start button, since the background and the title are added before it.
		tap(((StartScreen) screen()).mainStage.getActors().get(2));
		until("the map", () -> main.getScreen() instanceof MapScreen);
		Group gift = dialogOf(Group.class);
		// The gift's last child is tapped as its close button.
		tap(gift.getChild(gift.getChildren().size - 1));
		MapScreen map = (MapScreen) screen();
		until("the gift to close", () -> map.dialogStage.getActors().size == 0);
		return map;
	}

	/** Taps the level's button, then the start button of its start dialog, and waits for the board. */
	protected GameScreen startLevel(int level) throws Exception {
		tap(Data.levelButtons.get(level - 1).getButton(), 0.2f, 0.2f);
		StartDialog start = dialogOf(StartDialog.class);
		// The third child from the end is tapped as the start button.
		tap(start.getChild(start.getChildren().size - 3));
		until("the level", () -> main.getScreen() instanceof GameScreen);
		return ready((GameScreen) screen());
	}

	/** Waits until the board has faded in, and closes the gift that a level may open with. */
	protected GameScreen ready(GameScreen game) throws Exception {
		until("the board", () -> game.itemControl != null && !game.itemControl.hasActions());
		// Two more frames pass before the dialog stage is read.
		frames(2);
		Group gift = dialog();
		if (gift != null) {
			tap(gift.getChild(gift.getChildren().size - 1));
			until("the gift to close", () -> game.dialogStage.getActors().size == 0);
		}
		return game;
	}

	/** The board's items by [column][row], read from their places. */
	protected Item[][] board(GameScreen game) throws Exception {
		return gl(() -> items(game));
	}

	/** The same, read on the game's thread. */
	protected Item[][] items(GameScreen game) {
		// 10x10 bounds every column and row index this reads.
		Item[][] items = new Item[10][10];
		for (Actor actor : game.itemControl.getChildren()) {
			if (actor instanceof Item && !(actor instanceof IronItem)) {
				// Adding half a cell before truncating keeps an item up to 27 px short of its cell
				// in it: x = 100 gives (100 + 27) / 54 = 2.
				items[(int) ((actor.getX() + 27) / 54)][(int) ((actor.getY() + 27) / 54)] = (Item) actor;
			}
		}
		return items;
	}

	protected void tapCell(GameScreen game, int col, int row) throws Exception {
		// The cell centre in stage coordinates, with the board starting 168 up: column 2, row 3 is
		// (135, 357).
		tap(game.mainStage, col * 54 + 27, 168 + row * 54 + 27);
	}

	/** Waits until nothing on the board has moved for ten frames. */
	protected void settle(GameScreen game) throws Exception {
		int[] still = { 0 };
		until("the board to settle", () -> {
			// Any child in the effect layer counts as motion.
			boolean moving = game.effect.getChildren().size > 0;
			for (Actor actor : game.itemControl.getChildren()) {
				moving |= actor.hasActions();
			}
			// Any motion resets the count, so the ten still frames must be consecutive.
			still[0] = moving ? 0 : still[0] + 1;
			return still[0] >= 10;
		});
	}

	/** Stores every guide as seen. */
	protected void noGuides() {
		SharedPreferences.Editor editor = sp().edit();
		for (Guide.GuideType type : Guide.GuideType.values()) {
			// false stores a guide as already seen.
			editor.putBoolean(type.name(), false);
		}
		editor.commit();
	}

	protected SharedPreferences sp() {
		return main.getSp();
	}

	protected void play(Script script) throws Throwable {
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Thread driver = new Thread(() -> {
			try {
				// The game must show a screen within 20 s.
				long end = System.currentTimeMillis() + 20000;
				while (main.getScreen() == null) {
					assertTrue("the game did not start", System.currentTimeMillis() < end);
					Thread.sleep(20);
				}
				script.run();
			} catch (Throwable t) {
				failure.set(t);
			} finally {
				// Exits only while the application still runs; after its loop has ended there is
				// nothing to stop.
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
			// Blocks this thread until the game exits.
			new Lwjgl3Application(main, config);
		} finally {
			running = false;
			// Wakes a driver still sleeping or waiting, so join can return.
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
		// Runs at the start of the next frame, on the game's thread.
		Gdx.app.postRunnable(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
			done.countDown();
		});
		// A 20 s timeout or a game that has ended both fail the script.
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
			// Each empty call waits for one frame boundary.
			gl(() -> null);
		}
	}

	protected void waitSeconds(double seconds) throws Exception {
		// Measured in wall-clock time, so the number of frames depends on the frame rate.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			frames(1);
		}
	}

	/** Lets frames pass until the condition holds on the game's thread. */
	protected void until(String what, Callable<Boolean> condition) throws Exception {
		// 30 s limit per wait; the condition is checked once per frame.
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
			// x and y are fractions of the actor's size in its local space.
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
		// Input processors take screen pixels with y pointing down, so the stage point is
		// converted first.
		Vector2 point = stage.stageToScreenCoordinates(new Vector2(x, y));
		InputProcessor input = Gdx.input.getInputProcessor();
		// The same point for down and up, so ButtonEx sees the lift inside and fires touchUp.
		input.touchDown((int) point.x, (int) point.y, 0, 0);
		input.touchUp((int) point.x, (int) point.y, 0, 0);
	}

	/** The dialog Dialog.show put up last on the current screen, or null. */
	protected Group dialog() throws Exception {
		return gl(this::shownDialog);
	}

	/** The same, read on the game's thread. */
	protected Group shownDialog() {
		SnapshotArray<Actor> shown = ((FatherScreen) main.getScreen()).dialogStage.getRoot().getChildren();
		// The last top-level child is the newest; its child 1 is the dialog and its child 0 the
		// shade.
		return shown.size == 0 ? null : (Group) ((Group) shown.peek()).getChild(1);
	}

	/** Waits until a dialog of the given class is up and has moved into place. */
	@SuppressWarnings("unchecked")
	protected <T extends Group> T dialogOf(Class<T> type) throws Exception {
		until("a " + type.getSimpleName(), () -> {
			Group dialog = shownDialog();
			// No actions left means the slide-in has finished.
			return type.isInstance(dialog) && !dialog.hasActions();
		});
		return (T) dialog();
	}
}
