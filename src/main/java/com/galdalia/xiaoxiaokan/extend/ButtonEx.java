/*
 * Builds a button as a group holding a background image and an optional icon or label, centred and
 * then shifted by an offset. Resizing the group stretches the background and re-centres the
 * content. addListener wraps an InputListenerEx so that touchDown fires on every press and touchUp
 * fires only when the release lands inside the button.
 */
package com.galdalia.xiaoxiaokan.extend;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.galdalia.xiaoxiaokan.screen.FatherScreen;

/**
 * 按钮：背景图，上面居中放图标或文字
 */
public class ButtonEx extends Group {
	private Image bg;
	private Actor content;
	private float offsetX, offsetY;

	public ButtonEx(FatherScreen screen, TextureEx bg) {
		this.bg = new Image(bg);
		addActor(this.bg);
		// setSize already triggers sizeChanged here, but content is still null then, so the other
		// constructors call sizeChanged again after adding it.
		setSize(bg.getWidth(), bg.getHeight());
	}

	public ButtonEx(FatherScreen screen, TextureEx bg, TextureEx icon) {
		this(screen, bg);
		content = new Image(icon);
		addActor(content);
		sizeChanged();
	}

	public ButtonEx(FatherScreen screen, TextureEx bg, String text, BitmapFont font, Color color) {
		this(screen, bg, text, font, color, 1, 0, 0);
	}

	public ButtonEx(FatherScreen screen, TextureEx bg, String text, BitmapFont font, Color color, float fontScale, float offsetX, float offsetY) {
		this(screen, bg);
		Label label = new Label(text, new LabelStyle(font, color));
		label.setFontScale(fontScale);
		label.setSize(label.getPrefWidth(), label.getPrefHeight());
		content = label;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		addActor(content);
		sizeChanged();
	}

	/** 背景随按钮大小拉伸，图标或文字保持居中 */
	@Override
	protected void sizeChanged() {
		bg.setSize(getWidth(), getHeight());
		if (content != null) {
			// Example: a 200x80 button with a 100x30 label and no offset puts the label at (50,
			// 25).
			content.setPosition(getWidth() / 2 - content.getWidth() / 2 + offsetX, getHeight() / 2 - content.getHeight() / 2 + offsetY);
		}
	}

	/**
	 * 按下时回调 touchDown，在按钮上抬起时回调 touchUp；它是按钮的第 0 个监听
	 */
	public boolean addListener(final InputListenerEx listenerEx) {
		return addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				listenerEx.touchDown(ButtonEx.this);
				// Returning true claims the touch, which scene2d requires before it delivers
				// touchUp to this listener.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// x and y are in the button's own coordinates, so a release after dragging off the
				// button skips touchUp.
				if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
					listenerEx.touchUp(ButtonEx.this);
				}
			}
		});
	}
}
