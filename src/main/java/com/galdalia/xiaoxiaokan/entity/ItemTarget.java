/*
 * Image that blinks between two frames for one of six item types. It rests on the first frame for
 * two seconds, then alternates frames quickly before resting again. act drives the cycle with one
 * timer and a tick counter.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.FatherScreen;

public class ItemTarget extends Image {
	/**
	 * drawable0 is the resting frame and drawable1 is the blink frame.
	 */
	private TextureRegionDrawable drawable0, drawable1;

	private float timer;

	private boolean isPlay;

	private boolean isShowFirst;

	/**
	 * Counts 0.08 second ticks within the current blink.
	 */
	private int playTimes;

	public ItemTarget(FatherScreen screen, int n) {
		// n selects the item type from 0 to 5, and each case loads that type's resting and blink
		// frames.
		switch (n) {
		case 0:
			drawable0 = new TextureRegionDrawable(
					new TextureRegion(screen.main.getManager().get("gameRes/item00.bin", TextureEx.class)));
			drawable1 = new TextureRegionDrawable(
					new TextureRegion(screen.main.getManager().get("gameRes/item011.bin", TextureEx.class)));
			break;
		case 1:
			drawable0 = new TextureRegionDrawable(
					new TextureRegion(screen.main.getManager().get("gameRes/item10.bin", TextureEx.class)));
			drawable1 = new TextureRegionDrawable(
					new TextureRegion(screen.main.getManager().get("gameRes/item111.bin", TextureEx.class)));
			break;
		case 2:
			drawable0 = new TextureRegionDrawable(
					new TextureRegion(screen.main.getManager().get("gameRes/item20.bin", TextureEx.class)));
			drawable1 = new TextureRegionDrawable(
					new TextureRegion(screen.main.getManager().get("gameRes/item211.bin", TextureEx.class)));
			break;
		case 3:
			drawable0 = new TextureRegionDrawable(
					new TextureRegion(screen.main.getManager().get("gameRes/item30.bin", TextureEx.class)));
			drawable1 = new TextureRegionDrawable(
					new TextureRegion(screen.main.getManager().get("gameRes/item311.bin", TextureEx.class)));
			break;
		case 4:
			drawable0 = new TextureRegionDrawable(new TextureRegion(screen.getTexture("gameRes/item40.bin")));
			drawable1 = new TextureRegionDrawable(new TextureRegion(screen.getTexture("gameRes/item411.bin")));
			break;
		case 5:
			drawable0 = new TextureRegionDrawable(new TextureRegion(screen.getTexture("gameRes/item50.bin")));
			drawable1 = new TextureRegionDrawable(new TextureRegion(screen.getTexture("gameRes/item511.bin")));
			break;
		}
		setDrawable(drawable0);
		// Sizes the image to the resting frame.
		setSize(getPrefWidth(), getPrefHeight());
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		timer += delta;
		if (!isPlay) {
			// After more than 2 seconds of rest, switches to the blink frame and starts counting
			// ticks.
			if (timer > 2) {
				timer = 0;
				isPlay = true;
				setDrawable(drawable1);
				isShowFirst = true;
			}
		} else {
			if (timer > .08f) {
				timer = 0;
				playTimes++;
				// Ticks 1 to 5 toggle the frame, so a blink shows blink, rest, blink, rest, blink,
				// rest. Tick 6 leaves the resting frame showing and resets the counter and timer
				// for the next 2 second wait.
				if (playTimes < 6) {
					if (isShowFirst) {
						setDrawable(drawable0);
						isShowFirst = false;
					} else {
						setDrawable(drawable1);
						isShowFirst = true;
					}
				} else {
					playTimes = 0;
					isPlay = false;
				}
			}
		}
	}

}
