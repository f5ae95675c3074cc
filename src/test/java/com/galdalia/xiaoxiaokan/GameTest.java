package com.galdalia.xiaoxiaokan;

import android.content.SharedPreferences;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.data.FailedType;
import com.galdalia.xiaoxiaokan.entity.Item;
import com.galdalia.xiaoxiaokan.entity.Item.ItemKind;
import com.galdalia.xiaoxiaokan.entity.LightStar;
import com.galdalia.xiaoxiaokan.entity.NormalItem;
import com.galdalia.xiaoxiaokan.extend.ProcessEx.ProcessType;
import com.galdalia.xiaoxiaokan.screen.GameScreen;
import com.galdalia.xiaoxiaokan.screen.MapScreen;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GameTest extends GameRun {

	/** Progress up to the level, which is the current one. */
	private void reach(int level) {
		SharedPreferences.Editor editor = sp().edit().putInt("currlevel", level).putInt("star" + level, 0);
		for (int passed = 1; passed < level; passed++) {
			editor.putInt("star" + passed, 1);
		}
		editor.commit();
	}

	/** The cells of the group of normal items that holds (col, row). */
	private static List<int[]> group(Item[][] board, int col, int row) {
		List<int[]> cells = new ArrayList<>();
		boolean[][] seen = new boolean[10][10];
		ItemKind kind = board[col][row].getKind();
		cells.add(new int[] { col, row });
		seen[col][row] = true;
		for (int i = 0; i < cells.size(); i++) {
			int[] cell = cells.get(i);
			for (int[] next : new int[][] { { cell[0] - 1, cell[1] }, { cell[0] + 1, cell[1] }, { cell[0], cell[1] - 1 }, { cell[0], cell[1] + 1 } }) {
				if (next[0] >= 0 && next[0] < 10 && next[1] >= 0 && next[1] < 10 && !seen[next[0]][next[1]]
						&& board[next[0]][next[1]] instanceof NormalItem && board[next[0]][next[1]].getKind() == kind) {
					seen[next[0]][next[1]] = true;
					cells.add(next);
				}
			}
		}
		return cells;
	}

	/** The smallest group of 2 to 5 normal items whose cells all pass the filter, or null. */
	private static List<int[]> pick(Item[][] board, java.util.function.Predicate<int[]> filter) {
		List<int[]> best = null;
		for (int col = 0; col < 10; col++) {
			for (int row = 0; row < 10; row++) {
				if (board[col][row] instanceof NormalItem) {
					List<int[]> cells = group(board, col, row);
					if (cells.size() >= 2 && cells.size() <= 5 && cells.stream().allMatch(filter) && (best == null || cells.size() < best.size())) {
						best = cells;
					}
				}
			}
		}
		return best;
	}

	/** Marks the group with a first tap and clears it with a second. */
	private void clear(GameScreen game, int[] cell) throws Exception {
		tapCell(game, cell[0], cell[1]);
		tapCell(game, cell[0], cell[1]);
		settle(game);
	}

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
			tapCell(game, 1, 1);
			assertTrue(board[1][1].isChoosen() && board[2][1].isChoosen());
			assertEquals(10, game.topWidget.getStepNum());
			tapCell(game, 1, 1);
			assertEquals(9, game.topWidget.getStepNum());
			assertEquals(200, game.topWidget.getTotalScore());
			assertNull(board[1][1].getParent());
			settle(game);
			// level 1 asks for six yellow items
			while (!gl(game.target::isComplete)) {
				Item[][] now = board(game);
				List<int[]> yellow = pick(now, cell -> now[cell[0]][cell[1]].getKind() == ItemKind.item0);
				clear(game, (yellow != null ? yellow : pick(now, cell -> true)).get(0));
			}
			Group pass = dialogOf(Group.class);
			assertTrue(pass.getChild(pass.getChildren().size - 3) instanceof LightStar);
			int stars = game.getStarNum();
			assertTrue(stars > 0);
			tap(pass.getChild(pass.getChildren().size - 2));
			until("the map", () -> main.getScreen() instanceof MapScreen);
			until("the player to move on", () -> Data.currlevel == 2);
			assertEquals(stars, sp().getInt("star1", 0));
			assertEquals(0, sp().getInt("star2", -1));
			assertEquals(2, sp().getInt("currlevel", 0));
		});
	}

	@Test
	public void runningOutOfStepsOffersStepsThenShowsTheFailedDialog() throws Throwable {
		reach(16);
		play(() -> {
			toMap();
			GameScreen game = startLevel(16);
			// level 16 asks for eight yellow items in eight steps: clear anything but yellow
			while (game.topWidget.getStepNum() > 0) {
				Item[][] now = board(game);
				clear(game, pick(now, cell -> now[cell[0]][cell[1]].getKind() != ItemKind.item0).get(0));
			}
			Group addStep = dialogOf(Group.class);
			tap(addStep.getChild(addStep.getChildren().size - 1));
			until("the failed dialog", () -> shownDialog() != null && shows(shownDialog(), "gameRes/failedbg.bin", game));
			assertEquals(FailedType.target, game.failedType);
		});
	}
}
