/*
 * Shows a step number that is centered on x 460 near the top, grows to 1.8x while fading to 0.3
 * alpha over time seconds, then hands itself to a GameActionRun with Deal.remove.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.galdalia.xiaoxiaokan.screen.GameScreen;

public class StepEffect extends Group
{

	public StepEffect(GameScreen screen,int step,float time)
	{
		Label stepLabel = new Label(""+step, new LabelStyle(screen.main.getManager().get("font/stepNum.fnt",BitmapFont.class), Color.WHITE));
		addActor(stepLabel);
		// Size comes from the label's preferred size, so both the centering and the origin match
		// the text's extent.
		setSize(stepLabel.getPrefWidth(), stepLabel.getPrefHeight());
		setPosition(460-getWidth()/2, 860);
		
		// A centered origin makes the 1.8x scale grow around the middle instead of from the
		// lower-left corner.
		setOrigin(getWidth()/2, getHeight()/2);
		addAction(Actions.sequence(
				Actions.parallel(Actions.scaleTo(1.8f, 1.8f, time),Actions.alpha( 0.3f, time)),
				Actions.run(new GameActionRun(screen ,this,GameActionRun.Deal.remove))
				));
	}
}
