/*
 * Drives the level screen end to end through GameRun. Each test seeds saved progress in shared
 * preferences, then starts a level from the map or opens a GameScreen directly. It taps cells and
 * buttons, waits for the board to settle, and checks board items, step counts, props, dialogs and
 * saved values. The board is read through board(game) as a 10x10 array indexed [col][row]. group
 * and pick find same-kind groups of normal items, so a loop can keep clearing until a target is
 * met or the steps run out. Each clear is followed by settle before the board is read again.
 */
package com.galdalia.xiaoxiaokan;

import android.content.SharedPreferences;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.data.FailedType;
import com.galdalia.xiaoxiaokan.entity.IronItem;
import com.galdalia.xiaoxiaokan.entity.Item;
import com.galdalia.xiaoxiaokan.entity.Item.ItemKind;
import com.galdalia.xiaoxiaokan.entity.JellyItem;
import com.galdalia.xiaoxiaokan.entity.LightStar;
import com.galdalia.xiaoxiaokan.entity.NormalItem;
import com.galdalia.xiaoxiaokan.entity.StoneItem;
import com.galdalia.xiaoxiaokan.extend.ProcessEx.ProcessType;
import com.galdalia.xiaoxiaokan.screen.GameScreen;
import com.galdalia.xiaoxiaokan.screen.MapScreen;
import com.galdalia.xiaoxiaokan.screen.StartScreen;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GameTest extends GameRun {

	/** Progress up to the level, which is the current one. */
	private void reach(int level) {
		// The given level is made current with 0 stars and each earlier level gets 1 star. For
		// example, reach(16) writes star1 to star15 as 1 and star16 as 0.
		SharedPreferences.Editor editor = sp().edit().putInt("currlevel", level).putInt("star" + level, 0);
		for (int passed = 1; passed < level; passed++) {
			editor.putInt("star" + passed, 1);
		}
		// commit, not apply, writes synchronously, so the values are stored before play starts
		// reading them.
		editor.commit();
	}

	/** The cells of the group of normal items that holds (col, row). */
	private static List<int[]> group(Item[][] board, int col, int row) {
		List<int[]> cells = new ArrayList<>();
		// The board is taken as 10x10, matching the bounds check below. seen keeps a cell from
		// being added twice.
		boolean[][] seen = new boolean[10][10];
		// The start cell is added whatever its class; only its neighbours are checked for being
		// NormalItem.
		ItemKind kind = board[col][row].getKind();
		cells.add(new int[] { col, row });
		seen[col][row] = true;
		// This is a breadth-first flood fill. cells grows while it is walked, so the index loop
		// also visits each cell added on the way. For example, two touching item0 at (1,1) and
		// (2,1) give a list of exactly those two.
		for (int i = 0; i < cells.size(); i++) {
			int[] cell = cells.get(i);
			for (int[] next : new int[][] { { cell[0] - 1, cell[1] }, { cell[0] + 1, cell[1] }, { cell[0], cell[1] - 1 }, { cell[0], cell[1] + 1 } }) {
				// A neighbour joins only if it is on the board, not yet seen, a NormalItem and of
				// the same kind, so items of any other class split a group.
				if (next[0] >= 0 && next[0] < 10 && next[1] >= 0 && next[1] < 10 && !seen[next[0]][next[1]]
						&& board[next[0]][next[1]] instanceof NormalItem && board[next[0]][next[1]].getKind() == kind) {
					seen[next[0]][next[1]] = true;
					cells.add(next);
				}
			}
		}
		return cells;
	}

	/** The smallest group of 2 to 5 normal items (too few for a bomb) whose cells all pass the filter, or null. */
	private static List<int[]> pick(Item[][] board, Predicate<int[]> filter) {
		return pick(board, filter, 5);
	}

	/**
	 * Flood-fills the group of every normal cell and keeps the smallest group whose size lies from
	 * 2 to most and whose cells all pass the filter. On a tie, the first group found scanning
	 * column by column wins. A group is rebuilt once for each of its members, which costs only
	 * time.
	 */
	private static List<int[]> pick(Item[][] board, Predicate<int[]> filter, int most) {
		List<int[]> best = null;
		for (int col = 0; col < 10; col++) {
			for (int row = 0; row < 10; row++) {
				if (board[col][row] instanceof NormalItem) {
					List<int[]> cells = group(board, col, row);
					// For example, with most 5 a group of 6 is skipped, and of a 3-group and a
					// 2-group the 2-group is kept.
					if (cells.size() >= 2 && cells.size() <= most && cells.stream().allMatch(filter) && (best == null || cells.size() < best.size())) {
						best = cells;
					}
				}
			}
		}
		// Returns null when no group qualifies; callers then fall back to a looser pick.
		return best;
	}

	/** Marks the group with a first tap and clears it with a second. */
	private void clear(GameScreen game, int[] cell) throws Exception {
		tapCell(game, cell[0], cell[1]);
		tapCell(game, cell[0], cell[1]);
		// Settles before returning, so callers read the board only after this clear has finished.
		settle(game);
	}

	/**
	 * Looks only at direct Image children. It compares Texture identity with
	 * game.getTexture(texture), so only that same Texture object matches.
	 */
	private boolean shows(Group dialog, String texture, GameScreen game) {
		for (Actor actor : dialog.getChildren()) {
			if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion().getTexture() == game.getTexture(texture)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void clearingGroupsMeetsTheTargetsAndPassingOpensTheNextLevel() throws Throwable {
		noGuides();
		play(() -> {
			toMap();
			GameScreen game = startLevel(1);
			Item[][] board = board(game);
			// On level 1, (1,1) and (2,1) form a group. The first tap only marks both cells and
			// uses no step.
			tapCell(game, 1, 1);
			assertTrue(board[1][1].isChoosen() && board[2][1].isChoosen());
			assertEquals(10, game.topWidget.getStepNum());
			// The second tap clears the group: steps fall from 10 to 9, the score becomes 200, and
			// the item is detached before any settle.
			tapCell(game, 1, 1);
			assertEquals(9, game.topWidget.getStepNum());
			assertEquals(200, game.topWidget.getTotalScore());
			assertNull(board[1][1].getParent());
			settle(game);
			// level 1 asks for six yellow items
			while (!gl(game.target::isComplete) && game.topWidget.getStepNum() > 0) {
				Item[][] now = board(game);
				// Prefers any yellow (item0) group whatever its size, else any group, so each pass
				// spends a step. The loop stops on completion or when steps reach 0.
				List<int[]> yellow = pick(now, cell -> now[cell[0]][cell[1]].getKind() == ItemKind.item0, 100);
				clear(game, (yellow != null ? yellow : pick(now, cell -> true, 100)).get(0));
			}
			assertTrue(gl(game.target::isComplete));
			// In the pass dialog, the third-last child is a LightStar and the second-last is the
			// button that goes on to the map.
			Group pass = dialogOf(Group.class);
			assertTrue(pass.getChild(pass.getChildren().size - 3) instanceof LightStar);
			int stars = game.getStarNum();
			assertTrue(stars > 0);
			tap(pass.getChild(pass.getChildren().size - 2));
			until("the map", () -> main.getScreen() instanceof MapScreen);
			until("the player to move on", () -> Data.currlevel == 2);
			// Passing saves level 1's stars, opens level 2 with 0 stars and moves currlevel to 2.
			assertEquals(stars, sp().getInt("star1", 0));
			assertEquals(0, sp().getInt("star2", -1));
			assertEquals(2, sp().getInt("currlevel", 0));
		});
	}

	@Test
	public void runningOutOfStepsOffersStepsThenShowsTheFailedDialog() throws Throwable {
		// Levels 1 to 15 are passed and 16 is current.
		reach(16);
		play(() -> {
			toMap();
			GameScreen game = startLevel(16);
			// level 16 asks for eight yellow items in eight steps: clear anything but yellow
			while (game.topWidget.getStepNum() > 0) {
				Item[][] now = board(game);
				// Never clears yellow, so the target cannot be met. Groups up to 5 come first,
				// with any non-yellow group as fallback.
				List<int[]> cells = pick(now, cell -> now[cell[0]][cell[1]].getKind() != ItemKind.item0);
				clear(game, (cells != null ? cells : pick(now, cell -> now[cell[0]][cell[1]].getKind() != ItemKind.item0, 100)).get(0));
			}
			// With no steps left an add-step dialog appears. Tapping its last child leads to the
			// failed dialog drawn with failedbg.bin, whose failure type is target.
			Group addStep = dialogOf(Group.class);
			tap(addStep.getChild(addStep.getChildren().size - 1));
			until("the failed dialog", () -> shownDialog() != null && shows(shownDialog(), "gameRes/failedbg.bin", game));
			assertEquals(FailedType.target, game.failedType);
		});
	}

	/** Opens the level's screen directly, as LevelButton does after the start dialog. */
	private GameScreen open(int level) throws Exception {
		// The screen is built and set inside gl, then ready waits for it. Levels 0 and below are
		// the special boards described in the tests below.
		gl(() -> {
			main.setScreen(new GameScreen(main, ProcessType.GAMESCREEN, level));
			return null;
		});
		return ready((GameScreen) screen());
	}

	/**
	 * Compares against a board read before the action. Every item in the inclusive rectangle of
	 * columns fromCol..toCol and rows fromRow..toRow must be detached, and the message names the
	 * failing cell.
	 */
	private void assertCleared(Item[][] before, int fromCol, int toCol, int fromRow, int toRow) {
		for (int col = fromCol; col <= toCol; col++) {
			for (int row = fromRow; row <= toRow; row++) {
				assertNull(col + "," + row, before[col][row].getParent());
			}
		}
	}

	/** Taps the prop button (0 bomb, 1 line, 2 same colour, 3 add step). */
	private void prop(GameScreen game, int index) throws Exception {
		// Each prop button is a Group whose first child takes the tap.
		tap(((Group) game.propBtn.getChild(index)).getChild(0));
	}

	@Test
	public void eachPropDoesItsWorkAndUsesOneProp() throws Throwable {
		reach(24);
		play(() -> {
			toMap();
			GameScreen game = startLevel(24);
			Item[][] before = board(game);
			// The bomb prop tapped at (4,7) clears the 5x5 square of columns 2-6 and rows 5-9
			// around it, leaving prop1 at 0.
			prop(game, 0);
			tapCell(game, 4, 7);
			settle(game);
			assertCleared(before, 2, 6, 5, 9);
			assertEquals(0, Data.prop1);
			before = board(game);
			// The line prop at (4,7) clears rows 6-8 across the board and columns 3-5 at rows 3-5
			// and 0-1. The stones in row 2 survive.
			prop(game, 1);
			tapCell(game, 4, 7);
			settle(game);
			assertCleared(before, 0, 9, 6, 8);
			assertCleared(before, 3, 5, 3, 5);
			assertCleared(before, 3, 5, 0, 1);
			// the stones of row 2 lose one of their two lives
			assertEquals(1, ((StoneItem) before[4][2]).getLifeNum());
			assertNotNull(before[4][2].getParent());
			assertEquals(0, Data.prop2);
			Item[][] last = board(game);
			// The colour is read before the prop, so every item of that kind on the earlier board
			// must be gone afterwards; null cells pass.
			ItemKind colour = last[4][7].getKind();
			prop(game, 2);
			tapCell(game, 4, 7);
			settle(game);
			for (Item[] column : last) {
				for (Item item : column) {
					assertTrue(item == null || item.getKind() != colour || item.getParent() == null);
				}
			}
			assertEquals(0, Data.prop3);
			// steps down to five, away from the stones, bring the add-step button
			while (game.topWidget.getStepNum() > 5) {
				Item[][] now = board(game);
				// Only groups with every cell at row 4 or above are cleared, with any group as
				// fallback.
				List<int[]> cells = pick(now, cell -> cell[1] >= 4);
				clear(game, (cells != null ? cells : pick(now, cell -> true)).get(0));
			}
			// At five steps the add-step prop lifts the count to 10, and prop4 is saved as 0.
			prop(game, 3);
			assertEquals(10, game.topWidget.getStepNum());
			assertEquals(0, Data.prop4);
			assertEquals(0, sp().getInt("prop4", 1));
		});
	}

	@Test
	public void pauseDialogSwitchesSoundAndMusicAndHelpPausesTheGame() throws Throwable {
		noGuides();
		play(() -> {
			toMap();
			GameScreen game = startLevel(1);
			// The mainStage's second actor opens the pause dialog and its third opens help; both
			// set the state to pause.
			tap(game.mainStage.getActors().get(1));
			Group pause = dialogOf(Group.class);
			assertEquals(GameScreen.State.pause, game.gameState);
			// Children 4 and 5 switch sound and music. Each tap clears its Data flag and saved
			// boolean, and the sound button leaves the dialog.
			Actor sound = pause.getChild(4);
			Actor music = pause.getChild(5);
			tap(sound);
			tap(music);
			assertFalse(Data.isSoundOn);
			assertFalse(Data.isMusicOn);
			assertFalse(sp().getBoolean("isSoundOn", true));
			assertFalse(sp().getBoolean("isMusicOn", true));
			assertNull(sound.getParent());
			// Child 1 resumes. The state is already running before the dialog leaves the stage,
			// hence the wait after the assert.
			tap(pause.getChild(1));
			assertEquals(GameScreen.State.running, game.gameState);
			until("the pause dialog to close", () -> game.dialogStage.getActors().size == 0);
			tap(game.mainStage.getActors().get(2));
			Group help = dialogOf(Group.class);
			assertTrue(shows(help, "gameRes/help.bin", game));
			assertEquals(GameScreen.State.pause, game.gameState);
			// Closing help with child 1 resumes the game.
			tap(help.getChild(1));
			assertEquals(GameScreen.State.running, game.gameState);
		});
	}

	@Test
	public void level1GuideIsFollowedOnceAndNotShownAgain() throws Throwable {
		play(() -> {
			toMap();
			GameScreen game = startLevel(1);
			// noGuides is not called here, so level 1 shows its guide.
			until("the guide", () -> game.guide.getChildren().size > 0);
			// two green items, then three yellow ones, then the rule and the target: a tap each
			clear(game, new int[] { 1, 1 });
			// Each guide step, once done, saves its key as false, in the order dispel2, dispel3,
			// dispelRule, then target.
			until("the second step", () -> !sp().getBoolean("dispel2", true) && game.guide.getChildren().size > 0);
			clear(game, new int[] { 7, 1 });
			until("the rule", () -> !sp().getBoolean("dispel3", true) && game.guide.getChildren().size > 0);
			// These taps are given in stage coordinates, one for the rule step and one for the
			// target step.
			tap(game.mainStage, 270, 500);
			until("the target step", () -> !sp().getBoolean("dispelRule", true) && game.guide.getChildren().size > 0);
			tap(game.mainStage, 270, 880);
			until("the guide's end", () -> !sp().getBoolean("target", true) && game.guide.getChildren().size == 0);
			// play the level again from the pause dialog
			tap(game.mainStage.getActors().get(1));
			Group pause = dialogOf(Group.class);
			tap(pause.getChild(2));
			until("the new board", () -> game.gameState == GameScreen.State.running && game.itemControl.getParent() != null
					&& !game.itemControl.hasActions() && game.guide.getParent() != null);
			frames(10);
			assertEquals(0, (int) gl(() -> game.guide.getChildren().size));
			assertEquals(3, Data.life);
		});
	}

	@Test
	public void idleBoardHintsAGroupAndABoardWithoutGroupsIsReshuffled() throws Throwable {
		noGuides();
		play(() -> {
			toMap();
			GameScreen game = startLevel(1);
			// After 5.5 idle seconds the game marks a hinted group as chosen.
			waitSeconds(5.5);
			Item[][] hinted = board(game);
			List<int[]> marked = new ArrayList<>();
			for (int col = 0; col < 10; col++) {
				for (int row = 0; row < 10; row++) {
					if (hinted[col][row].isChoosen()) {
						marked.add(new int[] { col, row });
					}
				}
			}
			assertTrue(marked.size() >= 2);
			// An equal size to the flood fill from the first marked cell shows that the marked
			// cells make up exactly one whole group.
			assertEquals(marked.size(), group(hinted, marked.get(0)[0], marked.get(0)[1]).size());
			// a board on which no two touching items share a colour
			GameScreen stuck = open(-1);
			settle(stuck);
			// Waits until a group exists after the reshuffle; all 100 items must then be on the
			// board.
			until("a group after the reshuffle", () -> pick(items(stuck), cell -> true, 100) != null);
			assertEquals(100, (int) gl(() -> stuck.itemControl.getChildren().size));
		});
	}

	@Test
	public void largeGroupsMakeBombsAndEachBombClearsItsArea() throws Throwable {
		reach(5);
		play(() -> {
			until("the start screen", () -> main.getScreen() instanceof StartScreen);
			GameScreen game = open(0);
			Item[][] before = board(game);
			// six green items in the top row leave a 3x3 bomb where the tap was
			clear(game, new int[] { 0, 9 });
			assertCleared(before, 1, 5, 9, 9);
			// The tapped cell (0,9) now holds a bombNine, and columns 1-5 of row 9 are gone.
			assertEquals(ItemKind.bombNine, board(game)[0][9].getKind());
			// Clipped at the edge, the 3x3 area of (0,9) covers columns 0-1 of rows 8-9, so (2,8)
			// stays.
			tapCell(game, 0, 9);
			settle(game);
			assertCleared(before, 0, 1, 8, 8);
			assertNotNull(before[2][8].getParent());
			// the column bomb at (6,9) clears column 6
			tapCell(game, 6, 9);
			settle(game);
			assertCleared(before, 6, 6, 0, 8);
			// the row bomb at (2,8) clears row 8 but for the iron at (5,8)
			tapCell(game, 2, 8);
			settle(game);
			assertCleared(before, 2, 4, 8, 8);
			assertCleared(before, 7, 9, 8, 8);
			// Exactly one IronItem is left among itemControl's children after the row bomb.
			assertEquals(1, (int) gl(() -> {
				int irons = 0;
				for (Actor actor : game.itemControl.getChildren()) {
					irons += actor instanceof IronItem ? 1 : 0;
				}
				return irons;
			}));
		});
	}

	@Test
	public void stonesAndJellyLoseALifeAClearAndUnknownBlocksChange() throws Throwable {
		play(() -> {
			until("the start screen", () -> main.getScreen() instanceof StartScreen);
			GameScreen game = open(0);
			Item[][] before = board(game);
			// The stone at (8,5) loses one life to the clear beside it at (7,5) and goes with the
			// second clear at (9,5).
			StoneItem stone = (StoneItem) before[8][5];
			clear(game, new int[] { 7, 5 });
			assertEquals(1, stone.getLifeNum());
			assertNotNull(stone.getParent());
			clear(game, new int[] { 9, 5 });
			assertNull(stone.getParent());
			// The jelly at (4,4) drops to one life after the clear at (3,4) and stays on the
			// board.
			JellyItem twoLives = (JellyItem) before[4][4];
			clear(game, new int[] { 3, 4 });
			assertEquals(1, twoLives.getLifeNum());
			assertNotNull(twoLives.getParent());
			// The clear from (0,6) removes the item at (1,6), whose cell then holds a normal item
			// of kind item2.
			clear(game, new int[] { 0, 6 });
			assertNull(before[1][6].getParent());
			Item freed = board(game)[1][6];
			assertTrue(freed instanceof NormalItem);
			assertEquals(ItemKind.item2, freed.getKind());
			// After the clear at (7,1), the item from (8,1) is gone and the item now there is not
			// of kind unknown.
			clear(game, new int[] { 7, 1 });
			assertNull(before[8][1].getParent());
			assertTrue(board(game)[8][1].getKind() != ItemKind.unknown);
		});
	}

	@Test
	public void aBoardThatCanHaveNoGroupOpensAgainAndAPassWithNoItemsLeftForTheStepsEnds() throws Throwable {
		play(() -> {
			until("the start screen", () -> main.getScreen() instanceof StartScreen);
			// iron but for two items of two colours and a row bomb in the bottom row
			GameScreen game = open(-3);
			long end = System.currentTimeMillis() + 20000;
			for (int tap = 0; System.currentTimeMillis() < end && !gl(game.target::isComplete); tap++) {
				// tap % 3 walks columns 0, 1, 2, 0, and so on in row 0 for at most 20 seconds or
				// until the target is complete.
				tapCell(game, tap % 3, 0);
			}
			// the bomb took the yellow item of the target: passed with steps left and nothing to spend them on
			assertTrue(gl(game.target::isComplete));
			Group pass = dialogOf(Group.class);
			assertTrue(pass.getChild(pass.getChildren().size - 3) instanceof LightStar);
			assertTrue(game.topWidget.getStepNum() > 0);
		});
	}

	@Test
	public void aMissingOrBrokenLevelFileKeepsWhatWasReadBeforeTheFault() throws Throwable {
		play(() -> {
			until("the start screen", () -> main.getScreen() instanceof StartScreen);
			// Level 999 has no file, yet the screen is still built, with null star positions and a
			// reward of 0.
			GameScreen missing = gl(() -> new GameScreen(main, ProcessType.GAMESCREEN, 999));
			assertNull(missing.getStarPositions());
			assertEquals(0, missing.getRewardNum());
			// the target of -2.json lacks its number: the reward before it is read, the stars after it are not
			GameScreen broken = gl(() -> new GameScreen(main, ProcessType.GAMESCREEN, -2));
			assertEquals(7, broken.getRewardNum());
			assertNull(broken.getStarPositions());
		});
	}
}
