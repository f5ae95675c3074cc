/*
 * Plays a burst effect: eight copies of the same 50×50 image are stacked centred on the group's
 * origin. play sends them 100 units outward along the eight compass directions over 0.5 s, then
 * fades each one out over 0.3 s. isComplete becomes true about 0.9 s after play, so a caller can
 * poll it to know when the burst has ended.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.MapScreen;

public class LifeEffect extends Group{
	private boolean isComplete = false;
	private Image[] images = new Image[8];
	public LifeEffect(MapScreen screen){
		for(int i=0;i<images.length;i++){
			images[i] = new Image(screen.main.getManager().get("mapData/propimage5.bin", TextureEx.class));
			images[i].setSize(50, 50);
			images[i].setPosition(-images[i].getWidth()/2, -images[i].getHeight()/2);
			addActor(images[i]);
		}
	}
	
	public void play(){
		images[0].addAction(Actions.sequence(Actions.moveBy(100, 0,0.5f),Actions.fadeOut(0.3f)));
		// Diagonal moves use 100/√2 ≈ 70.7 on each axis, so they also travel 100 units, the same
		// as the straight moves.
		images[1].addAction(Actions.sequence(Actions.moveBy((float)(100/Math.sqrt(2)), (float)(100/Math.sqrt(2)),0.5f),Actions.fadeOut(0.3f)));
		images[2].addAction(Actions.sequence(Actions.moveBy(0, 100,0.5f),Actions.fadeOut(0.3f)));
		images[3].addAction(Actions.sequence(Actions.moveBy(-(float)(100/Math.sqrt(2)), (float)(100/Math.sqrt(2)),0.5f),Actions.fadeOut(0.3f)));
		images[4].addAction(Actions.sequence(Actions.moveBy(-100, 0,0.5f),Actions.fadeOut(0.3f)));
		images[5].addAction(Actions.sequence(Actions.moveBy(-(float)(100/Math.sqrt(2)), -(float)(100/Math.sqrt(2)),0.5f),Actions.fadeOut(0.3f)));
		images[6].addAction(Actions.sequence(Actions.moveBy(0, -100,0.5f),Actions.fadeOut(0.3f)));
		// Only the last image carries the completion callback. All eight share the same timing, so
		// its end, plus a 0.1 s delay, marks the end of the whole burst.
		images[7].addAction(Actions.sequence(Actions.moveBy((float)(100/Math.sqrt(2)), -(float)(100/Math.sqrt(2)),0.5f),Actions.fadeOut(0.3f),Actions.delay(0.1f),Actions.run(new Runnable() {
			
			@Override
			public void run() {
				isComplete = true;
			}
		})));
	}
	
	public boolean isComplete(){
		return isComplete;
	}

}
