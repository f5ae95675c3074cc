/*
 * Animated image that loops bomb frames chosen by item kind. The constructor loads the frames from
 * the asset manager into a 0.1-second looping Animation. act accumulates elapsed time, and draw
 * uses that time to pick the current key frame. The frame is painted at the actor's bounds with
 * its tint and parent alpha.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.galdalia.xiaoxiaokan.entity.Item.ItemKind;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.FatherScreen;

public class PropTarget extends Image{
	
	/**
	 * Built at the end of the constructor whatever the kind; draw reads it on every frame.
	 */
	private Animation anim;
	private float timer;
	
	public PropTarget(FatherScreen screen, ItemKind kind) {
		TextureRegion[] textureRegions = null;
		switch (kind) {
		case bombNine:
			// Three frames, bombNine0 to bombNine2, played in order.
			textureRegions = new TextureRegion[3];
			for(int i=0;i<textureRegions.length;i++){
				textureRegions[i] = new TextureRegion(screen.main.getManager().get("gameRes/bombNine"+i+".bin", TextureEx.class));
			}
			break;
		case hBomb:
			textureRegions = new TextureRegion[6];
			for(int i=0;i<textureRegions.length;i++){
				// Frames 4 and 5 reuse textures 2 and 1, giving the order 0,1,2,3,2,1, so the loop
				// swings forward and back without a jump.
				if(i==4){
					textureRegions[i] = new TextureRegion(screen.main.getManager().get("gameRes/horizontalBomb2.bin", TextureEx.class));
				}else if(i==5){
					textureRegions[i] = new TextureRegion(screen.main.getManager().get("gameRes/horizontalBomb1.bin", TextureEx.class));
				}else{
					textureRegions[i] = new TextureRegion(screen.main.getManager().get("gameRes/horizontalBomb"+i+".bin", TextureEx.class));
				}
			}
			anim = new Animation(0.1f, textureRegions);
			break;
		case vBomb:
			textureRegions = new TextureRegion[6];
			for(int i=0;i<textureRegions.length;i++){
				if(i==4){
					textureRegions[i] = new TextureRegion(screen.main.getManager().get("gameRes/verticalBomb2.bin", TextureEx.class));
				}else if(i==5){
					textureRegions[i] = new TextureRegion(screen.main.getManager().get("gameRes/verticalBomb1.bin", TextureEx.class));
				}else{
					textureRegions[i] = new TextureRegion(screen.main.getManager().get("gameRes/verticalBomb"+i+".bin", TextureEx.class));
				}
			}
			break;
		default:
			break;
		}
		anim = new Animation(0.1f, textureRegions);
		// LOOP wraps the timer over the cycle. Six frames at 0.1 s make a 0.6 s cycle, so a timer
		// of 0.65 shows frame 0.
		anim.setPlayMode(Animation.PlayMode.LOOP);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// The drawn size comes from the actor's bounds, not from the frame's pixel size.
		batch.draw((TextureRegion) anim.getKeyFrame(timer), getX(), getY(), getWidth(), getHeight());
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		timer += delta;
	}
}
