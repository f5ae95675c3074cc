/*
 * Spawns white dots that fly from a board position to the snail on the top bar. addPoint places
 * three dots at random within 30 units above and right of the given point. Each dot first waits a
 * random delay, then moves a fixed step per act call toward the snail's centre and removes itself
 * once it rises above it.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.GameScreen;

public class WhitePoint extends Group {
	private GameScreen screen;

	public WhitePoint(GameScreen screen) {
		this.screen = screen;
	}

	public void addPoint(float x, float y) {
		for (int i = 0; i < 3; i++) {
			Image image = new Point(MathUtils.random(x, x + 30), MathUtils.random(y, y + 30));

			addActor(image);
		}
	}

	class Point extends Image {
		/**
		 * Own position copy, advanced by the speed each frame and written back with setPosition.
		 */
		private float x, y;
		private float xSpeed, ySpeed;
		private boolean isMove;
		private float timer;
		private float stopTime;

		public Point(float x, float y) {
			super(screen.main.getManager().get("gameRes/point.bin", TextureEx.class));
			this.x = x;
			this.y = y;
			setPosition(x, y);
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			if (isMove) {
				x += xSpeed;
				y += ySpeed;
				if (y > screen.topWidget.getSnaileCenterY()) {
					remove();
				} else {
					setPosition(x, y);
				}
			} else {
				// timer at 0 marks the start of a wait, so the delay is drawn once per wait. The
				// delay grows with the last score jump; jumps under 0.5 clamp to 0.5, making the
				// delay exactly 0.5 s.
				if (timer == 0) {
					float endTime = 1f * (screen.topWidget.getCurrPercent() - screen.topWidget.getLastPercent());
					if (endTime < 0.5f) {
						endTime = 0.5f;
					}
					stopTime = MathUtils.random(0.5f, endTime);
				}
				timer += delta;
				if (timer > stopTime) {
					// Splitting the distance into 20–30 equal steps means the flight lasts that
					// many frames, regardless of frame time.
					int num = MathUtils.random(20, 30);
					xSpeed = (screen.topWidget.getSnaileCenterX() - x) / num;
					ySpeed = (screen.topWidget.getSnaileCenterY() - y) / num;
					timer = 0;
					isMove = true;
				}
			}
		}
	}
}
