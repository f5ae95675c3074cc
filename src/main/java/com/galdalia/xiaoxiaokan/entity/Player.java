/*
 * Shows the player's marker on the level map: an image that sits over the current level's button,
 * sways and tilts while idle, and forwards taps to that button. goLevel walks it to the next
 * level's button, then saves the new level and opens that level's start dialog once it arrives.
 */
package com.galdalia.xiaoxiaokan.entity;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.extend.ProcessEx;
import com.galdalia.xiaoxiaokan.screen.FatherScreen;
import com.galdalia.xiaoxiaokan.utils.Dialog;
import com.galdalia.xiaoxiaokan.utils.MapReader;
import com.galdalia.xiaoxiaokan.utils.SPUtil;

public class Player extends Image{
	private FatherScreen screen;

	private Action action;

	public Player(final FatherScreen screen) {
		super(new TextureRegionDrawable(new TextureRegion(screen.getTexture("mapData/player.bin"))));
		this.screen = screen;
		// currlevel counts from 1, so the current level's button is index currlevel - 1; the +2
		// and +40 offsets place the marker over that button.
		setPosition(Data.buttonVec[Data.currlevel - 1].x + 2, Data.buttonVec[Data.currlevel - 1].y + 40);
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// A tap on the marker acts like a tap on the current level's button.
				Data.levelButtons.get(Data.currlevel - 1).click();
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		// A centred origin makes the rotateTo tilts pivot around the middle of the image.
		setOrigin(getWidth() / 2, getHeight() / 2);
		// Idle loop: slide 50 left over 2 s and back with 0.2 s pauses, while tilting between 5
		// and -5 degrees every 2.2 s. It is stored in the action field so goLevel can remove it.
		Action action1 = forever(sequence(delay(0.2f), Actions.moveBy(-50, 0, 2), delay(0.2f), Actions.moveBy(50, 0, 2)));
		Action action2 = forever(sequence(rotateTo(5, 0.2f), delay(2), rotateTo(-5, 0.2f), delay(2)));
		action = forever(parallel(action1, action2));
		addAction(action);
	}

	public void goLevel() {
		// On the last level the marker stays put and nothing is saved.
		if (Data.currlevel != Data.levelCount) {
			// The idle moveBy steps are removed first so they do not keep shifting the marker
			// during or after the moveTo.
			removeAction(action);
			Action action1 = moveTo(Data.buttonVec[Data.currlevel].x + 2, Data.buttonVec[Data.currlevel].y + 40, 1);
			Action action2 = run(new Runnable() {
				@Override
				public void run() {
					// This runs after the 1 s move, when currlevel has already been raised. For
					// example, leaving level 3 moves to buttonVec[3], currlevel becomes 4, and
					// this marks levelButtons.get(3).
					Data.levelButtons.get(Data.currlevel - 1).changeButtonToCurr();
					Action action1 = forever(sequence(delay(0.2f), Actions.moveBy(-50, 0, 2), delay(0.2f), Actions.moveBy(50, 0, 2)));
					Action action2 = forever(sequence(rotateTo(5, 0.2f), delay(2), rotateTo(-5, 0.2f), delay(2)));
					action = forever(parallel(action1, action2));
					addAction(action);
					Dialog.show(screen, new MapDialog(screen).getStartDialog(Data.currlevel), 500, 600, ProcessEx.ProcessType.startDialog);
				}
			});
			addAction(sequence(action1, action2));
			// The level is raised, its stars reset and the value saved at once, before the walk
			// animation ends.
			Data.currlevel += 1;
			MapReader.setStarInLevel(Data.currlevel, 0);
			SPUtil.commit(screen.main.getSp(), "currlevel", Data.currlevel);
		}
	}
}
