/*
 * Shows a bomb blast that grows from 0.3 scale to full size in 0.2 seconds, then fades out in 0.2
 * seconds, then runs a GameActionRun with Deal.remove.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.galdalia.xiaoxiaokan.screen.GameScreen;

/**
 * 炸弹爆炸：从中心放大再淡出，然后移除自己
 */
public class BombEffect extends Image {

	public BombEffect(GameScreen screen) {
		super(screen.getTexture("gameRes/bombEffect.bin"));
		setScale(0.3f);
		addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.2f), Actions.fadeOut(0.2f),
				Actions.run(new GameActionRun(screen, this, GameActionRun.Deal.remove))));
	}

	/** PropEffect 设置大小之后，缩放以中心为原点 */
	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		// Image sets its size while being built, so the origin is centred before the scale-up
		// starts.
		setOrigin(Align.center);
	}
}
