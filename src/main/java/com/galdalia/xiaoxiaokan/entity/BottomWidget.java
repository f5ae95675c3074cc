/*
 * Shows the player's coin count in a tilted badge made of a background, a rotated diamond icon and
 * a rotated label. The label starts from Data.coin, and act rewrites it from Data.coin on every
 * frame. Any code that changes Data.coin therefore updates the display without calling this class.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.GameScreen;

public class BottomWidget extends Group {
	private GameScreen screen;
	private Label zsNum;

	public BottomWidget(GameScreen screen) {
		this.screen = screen;
		Image bg = new Image(screen.getTexture("gameRes/mydiamond.bin"));
		addActor(bg);

		Image zs = new Image(screen.main.getManager().get("mapData/zs.bin", TextureEx.class));
		zs.setSize(30, 30);
		zs.setRotation(30);
		zs.setPosition(15, 30);
		addActor(zs);

		zsNum = new Label(Data.coin + "",
				new Label.LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.WHITE));
		// The label is wrapped in a Group and the Group is rotated, because scene2d applies
		// rotation when a Group draws its children, not when a Label draws itself.
		Group group = new Group();
		group.setSize(zsNum.getWidth(), zsNum.getHeight());
		group.addActor(zsNum);
		group.setRotation(14);
		group.setPosition(45, 42);
		addActor(group);

	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Rebuilds the text from the shared static field on every act call.
		zsNum.setText(Data.coin + "");
	}
}
