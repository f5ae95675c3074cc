/*
 * Checks the map screen, its shops, its dialogs and the life timer through GameRun. Each test
 * seeds shared preferences before play, reaches the map, and taps buttons found by child index. It
 * then checks the Data fields and the saved values. Level buttons come from Data.levelButtons,
 * where index 0 is level 1, and a button's look is compared by the texture behind its up image.
 * Some tests build a MapScreen with a level and a star count to stand for a finished level's
 * result.
 */
package com.galdalia.xiaoxiaokan;

import android.content.SharedPreferences;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.entity.DiamondShopDialog;
import com.galdalia.xiaoxiaokan.entity.LevelButton;
import com.galdalia.xiaoxiaokan.entity.LifeShopDialog;
import com.galdalia.xiaoxiaokan.entity.LoginDialog;
import com.galdalia.xiaoxiaokan.entity.PropShopDialog;
import com.galdalia.xiaoxiaokan.entity.StartDialog;
import com.galdalia.xiaoxiaokan.extend.ProcessEx.ProcessType;
import com.galdalia.xiaoxiaokan.screen.GameScreen;
import com.galdalia.xiaoxiaokan.screen.MapScreen;
import com.galdalia.xiaoxiaokan.screen.StartScreen;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MapTest extends GameRun {

	private Texture face(LevelButton button) {
		// Returns the texture under the up image of the button's style; the cast expects a
		// TextureRegionDrawable.
		return ((TextureRegionDrawable) button.getButton().getStyle().imageUp).getRegion().getTexture();
	}

	/**
	 * Joins the text of the direct Label children, each followed by '|'. A check such as
	 * startsWith("119/170|") therefore matches the first label whole.
	 */
	private String texts(Group group) {
		StringBuilder text = new StringBuilder();
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Label) {
				text.append(((Label) actor).getText()).append('|');
			}
		}
		return text.toString();
	}

	/** Levels 1-59 passed with 2 stars each (118 of the 170 the gate asks), level 60 current. */
	private void atTheGate(int level60Stars) {
		// Level 60's stars are added to the 118 of levels 1-59, so atTheGate(1) gives 119.
		SharedPreferences.Editor editor = sp().edit().putInt("currlevel", 60);
		for (int level = 1; level <= 59; level++) {
			editor.putInt("star" + level, 2);
		}
		editor.putInt("star60", level60Stars).commit();
	}

	@Test
	public void mapDrawsTheButtonsByTheirStarsAndTheGateAsksForDiamonds() throws Throwable {
		atTheGate(1);
		play(() -> {
			MapScreen map = toMap();
			// There are 120 buttons. Index 0 (level 1) has 2 stars, index 59 (level 60) has 1, and
			// index 60 (level 61) has -1, as it is not reached.
			assertEquals(120, Data.levelButtons.size);
			assertEquals(2, Data.levelButtons.get(0).getStar());
			assertEquals(1, Data.levelButtons.get(59).getStar());
			assertEquals(-1, Data.levelButtons.get(60).getStar());
			assertEquals(main.getManager().get("mapData/completebutton.bin"), face(Data.levelButtons.get(0)));
			assertEquals(main.getManager().get("mapData/notbutton.bin"), face(Data.levelButtons.get(60)));
			// The player stands 40 above the current level's button.
			assertEquals(Data.buttonVec[59].y + 40, map.levelMap.player.getY(), 0);
			// the lock on the cloud opens the unlock dialog once level 60 has a star
			tap(map.levelMap.getChild(122));
			Group unlock = dialogOf(Group.class);
			// Shows 119 of 170 stars. The dialog's second-last child unlocks the gate, leaving
			// coin at 30, opening a new map at level 61 with 0 stars, and showing its start
			// dialog.
			assertTrue(texts(unlock).startsWith("119/170|"));
			tap(unlock.getChild(unlock.getChildren().size - 2));
			until("the next map", () -> main.getScreen() != map && main.getScreen() instanceof MapScreen);
			until("the player to move on", () -> Data.currlevel == 61);
			assertEquals(30, Data.coin);
			assertEquals(0, sp().getInt("star61", -1));
			StartDialog next = dialogOf(StartDialog.class);
			assertTrue(texts(next).startsWith("第 61 关|"));
		});
	}

	@Test
	public void currentLevelOpensItsStartDialogAndStartingSpendsALife() throws Throwable {
		play(() -> {
			MapScreen map = toMap();
			assertEquals(main.getManager().get("mapData/currbutton.bin"), face(Data.levelButtons.get(0)));
			// Level 2 is not open yet, so its button shows a toast and no dialog.
			tap(Data.levelButtons.get(1).getButton(), 0.2f, 0.2f);
			until("the toast", () -> map.toastStage.getActors().size == 1);
			assertEquals("需要先通关前面关卡", ((Label) map.toastStage.getActors().get(0)).getText().toString());
			assertNull(dialog());
			tap(Data.levelButtons.get(0).getButton(), 0.2f, 0.2f);
			StartDialog start = dialogOf(StartDialog.class);
			// level 1: six yellow items in ten steps
			assertTrue(texts(start).contains("|6|"));
			assertTrue(texts(start).endsWith("|10|"));
			long before = System.currentTimeMillis();
			// The third-last child starts the level. Life goes to 4 and is saved, and the restore
			// timer is stamped no earlier than just before the tap.
			tap(start.getChild(start.getChildren().size - 3));
			until("the level", () -> main.getScreen() instanceof GameScreen);
			assertEquals(1, ((GameScreen) screen()).getLevelName());
			assertEquals(4, Data.life);
			assertEquals(4, sp().getInt("life", 0));
			assertTrue(sp().getLong("lifeRestoreStartTime", 0) >= before);
		});
	}

	@Test
	public void withNoLivesTheStartButtonOpensTheLifeShop() throws Throwable {
		// No lives, and a timer that has only just started, so no life returns while the test
		// runs.
		sp().edit().putInt("life", 0).putLong("lifeRestoreStartTime", System.currentTimeMillis()).commit();
		play(() -> {
			toMap();
			tap(Data.levelButtons.get(0).getButton(), 0.2f, 0.2f);
			StartDialog start = dialogOf(StartDialog.class);
			// With 0 lives the start button opens the life shop, and life stays 0.
			tap(start.getChild(start.getChildren().size - 3));
			dialogOf(LifeShopDialog.class);
			assertEquals(0, Data.life);
		});
	}

	@Test
	public void firstVisitOfTheDayShowsTheStreakAndClaimingGivesThatDaysReward() throws Throwable {
		// The last login was yesterday with a 2-day streak, so today makes it 3 and saves today's
		// date.
		sp().edit().putInt("lastLoginDate", day(-1)).putInt("dayNumSum", 2).commit();
		play(() -> {
			until("the start screen", () -> main.getScreen() instanceof StartScreen);
			// The start screen's third actor opens the login dialog.
			tap(((StartScreen) screen()).mainStage.getActors().get(2));
			LoginDialog login = dialogOf(LoginDialog.class);
			assertEquals(3, Data.dayNumSum);
			assertEquals(day(0), sp().getInt("lastLoginDate", 0));
			// day 3 gives a same-colour bomb
			tap(login.getChild(login.getChildren().size - 4));
			until("the gift after the claim", () -> shownDialog() != null && !(shownDialog() instanceof LoginDialog));
			// The claimed bomb is counted in Data and saved.
			assertEquals(2, Data.prop3);
			assertEquals(2, sp().getInt("prop3", 0));
		});
	}

	private Actor buyButton(Group shop, int row) {
		// Shop rows sit in the table inside the ScrollPane at child 5, and the buy button is the
		// last child of each row.
		Group table = (Group) ((ScrollPane) shop.getChild(5)).getActor();
		Group item = (Group) table.getChild(row);
		return item.getChild(item.getChildren().size - 1);
	}

	@Test
	public void aLifeComesBackAfterHalfAnHourAndTheLifeShopSellsLives() throws Throwable {
		// The timer started 31 minutes ago with 3 lives. One life returns, making 4, and the timer
		// moves on by exactly 30 minutes so the extra minute keeps counting; the check allows 1000
		// ms.
		long start = System.currentTimeMillis() - 31 * 60 * 1000;
		sp().edit().putInt("life", 3).putLong("lifeRestoreStartTime", start).commit();
		play(() -> {
			MapScreen map = toMap();
			assertEquals(4, Data.life);
			assertEquals(start + 30 * 60 * 1000, sp().getLong("lifeRestoreStartTime", 0), 1000);
			// Child 7 of the front group opens the life shop.
			tap(map.mapFrontGroup.getChild(7));
			LifeShopDialog shop = dialogOf(LifeShopDialog.class);
			// the last row: one life for 8 diamonds
			tap(buyButton(shop, 3));
			assertEquals(5, Data.life);
			// The life costs 8 diamonds, so coin drops to 42 and is saved.
			assertEquals(42, Data.coin);
			assertEquals(42, sp().getInt("coin", 0));
		});
	}

	@Test
	public void livesComeBackNoFurtherThanTheUpperLimit() throws Throwable {
		// Five hours at one life per half hour would give ten lives, yet they stop at 5.
		sp().edit().putInt("life", 1).putLong("lifeRestoreStartTime", System.currentTimeMillis() - 5 * 3600 * 1000).commit();
		play(() -> {
			toMap();
			frames(5);
			assertEquals(5, Data.life);
			assertEquals(5, sp().getInt("life", 0));
		});
	}

	@Test
	public void propShopSellsForDiamondsAndUnpaidPurchasesGrantNothing() throws Throwable {
		play(() -> {
			MapScreen map = toMap();
			// Child 2 opens the prop shop; its first row raises prop1 to 2 and coin drops to 40.
			tap(map.mapFrontGroup.getChild(2));
			PropShopDialog props = dialogOf(PropShopDialog.class);
			tap(buyButton(props, 0));
			assertEquals(2, Data.prop1);
			assertEquals(40, Data.coin);
			tap(props.getChild(4));
			until("the prop shop to close", () -> map.dialogStage.getActors().size == 0);
			// Child 1 opens the diamond shop. The buy is not answered as paid, so nothing is
			// granted.
			tap(map.mapFrontGroup.getChild(1));
			DiamondShopDialog diamonds = dialogOf(DiamondShopDialog.class);
			tap(buyButton(diamonds, 0));
			tap(diamonds.getChild(4));
			until("the diamond shop to close", () -> map.dialogStage.getActors().size == 0);
			// Child 3 opens the gift, and both of its last two buttons are tapped.
			tap(map.mapFrontGroup.getChild(3));
			Group gift = dialogOf(Group.class);
			tap(gift.getChild(gift.getChildren().size - 2));
			tap(gift.getChild(gift.getChildren().size - 1));
			until("the gift to close", () -> map.dialogStage.getActors().size == 0);
			// the new-comer gift badge of the map
			tap(map.frontStage.getActors().get(1));
			Group newComer = dialogOf(Group.class);
			tap(newComer.getChild(newComer.getChildren().size - 2));
			// After a few frames every count is unchanged and the player is still a new-comer.
			frames(3);
			assertEquals(40, Data.coin);
			assertEquals(2, Data.prop1);
			assertEquals(1, Data.prop2);
			assertEquals(5, Data.life);
			assertTrue(Data.isNewComer);
			assertEquals(40, sp().getInt("coin", 0));
		});
	}

	@Test
	public void aResultKeepsTheBestStarsAndTheLevel60GateNeeds170Stars() throws Throwable {
		atTheGate(0);
		sp().edit().putInt("star5", 2).commit();
		play(() -> {
			toMap();
			// A result of 1 star for level 5 keeps the saved 2; a result of 3 stars saves 3.
			gl(() -> new MapScreen(main, ProcessType.MAPSCREEN, 5, 1));
			assertEquals(2, sp().getInt("star5", 0));
			gl(() -> new MapScreen(main, ProcessType.MAPSCREEN, 5, 3));
			assertEquals(3, sp().getInt("star5", 0));
			// 119 + 3 stars: the gate stays shut and asks to unlock
			gl(() -> {
				main.setScreen(new MapScreen(main, ProcessType.MAPSCREEN, 60, 3));
				return null;
			});
			// atTheGate(0) gave 118, star5 at 3 makes 119, and 3 stars for level 60 give 122. That
			// is short of 170, so currlevel stays 60.
			until("the unlock dialog", () -> shownDialog() != null && texts(shownDialog()).startsWith("122/170|"));
			assertEquals(60, Data.currlevel);
			// 177 stars: passing level 60 opens level 61
			SharedPreferences.Editor editor = sp().edit();
			// Fifty-nine levels at 3 stars give 177 before level 60's own stars, which is above
			// 170.
			for (int level = 1; level <= 59; level++) {
				editor.putInt("star" + level, 3);
			}
			editor.commit();
			gl(() -> {
				main.setScreen(new MapScreen(main, ProcessType.MAPSCREEN, 60, 1));
				return null;
			});
			until("the player to move on", () -> Data.currlevel == 61);
			assertEquals(61, sp().getInt("currlevel", 0));
		});
	}

	@Test
	public void loginStreakStartsOverAfterAMissedDayAndAfterSevenDays() throws Throwable {
		// The last login was two days ago, so the missed day resets a 4-day streak to 1.
		sp().edit().putInt("lastLoginDate", day(-2)).putInt("dayNumSum", 4).commit();
		play(() -> {
			until("the start screen", () -> main.getScreen() instanceof StartScreen);
			gl(() -> {
				main.setScreen(new MapScreen(main, ProcessType.MAPSCREEN));
				return null;
			});
			assertEquals(1, Data.dayNumSum);
			// Yesterday with a 7-day streak also starts over at 1, and the login dialog shows.
			sp().edit().putInt("lastLoginDate", day(-1)).putInt("dayNumSum", 7).commit();
			gl(() -> {
				main.setScreen(new MapScreen(main, ProcessType.MAPSCREEN));
				return null;
			});
			assertEquals(1, Data.dayNumSum);
			assertEquals(1, sp().getInt("dayNumSum", 0));
			dialogOf(LoginDialog.class);
		});
	}
}
