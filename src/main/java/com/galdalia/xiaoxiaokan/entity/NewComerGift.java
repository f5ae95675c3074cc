/*
 * Builds a badge with a gift icon and two white labels at a fixed spot on the map screen. It
 * pulses forever between 70% and full size, taking one second each way.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.galdalia.xiaoxiaokan.screen.MapScreen;

public class NewComerGift extends Group {

	public NewComerGift(MapScreen screen) {
		Image giftIcon = new Image(screen.getTexture("mapData/newComerGift.bin"));
		giftIcon.setPosition(22, 30);
		addActor(giftIcon);

		Label nameLabel = new Label("限时礼包", new Label.LabelStyle(
				screen.getBitmapFont("font/newComerGift.fnt"), Color.WHITE));
		nameLabel.setPosition(8, 30);
		addActor(nameLabel);

		Label textLabel = new Label("仅需0.1元", new Label.LabelStyle(
				screen.getBitmapFont("font/newComerGift.fnt"), Color.WHITE));
		textLabel.setPosition(0, 0);
		addActor(textLabel);

		setBounds(400, 160, 110, 140);
		// Sets the origin to the centre of the 110 by 140 bounds, so the pulse scales around the
		// middle.
		setOrigin(55, 70);

		addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.7f, 0.7f, 1),
				Actions.scaleTo(1, 1, 1))));
	}

}
