/*
 * Draws one ice texture centred on the actor's position, sized from the texture and tinted by the
 * actor's colour.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.MapScreen;

/**
 * 第 60 关关口云层上的冰，以自身位置为中心绘制
 */
public class IceEffect extends Actor {
	private TextureEx texture;

	public IceEffect(MapScreen screen) {
		texture = screen.getTexture("mapData/ice.bin");
		setSize(texture.getWidth(), texture.getHeight());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		// Multiplying by parentAlpha lets fades on parent groups reach the ice.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// Subtracting half the size makes (x, y) the centre instead of the lower-left corner.
		batch.draw(texture, getX() - getWidth() / 2, getY() - getHeight() / 2, getWidth(), getHeight());
	}
}
