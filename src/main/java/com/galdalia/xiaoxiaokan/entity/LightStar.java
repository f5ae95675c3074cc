/*
 * Animates a result rating of up to three stars. Each star image starts at six times normal size
 * and is not yet attached. After setStartAct(true), act attaches star1 and shrinks it to normal
 * size over 0.2 s with a sound. That star's completion flag then unlocks star2 if starNum is at
 * least 2, and star2's flag unlocks star3 if starNum is 3. The once flags keep each star's action
 * from being re-added on every frame.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.galdalia.xiaoxiaokan.screen.GameScreen;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;

public class LightStar extends Group{
	boolean startAct = false;
	boolean star1Ok = false;
	boolean once1 = true;
	boolean star2Ok = false;
	boolean once2 = true;
	boolean star3Ok = false;
	boolean once3 = true;
	int starNum;
	Image star1;
	Image star2;
	Image star3;
	private GameScreen screen;
	public LightStar(GameScreen screen,int starNum) {
		this.starNum = starNum;
		this.screen = screen;
		setSize(418, 172);
		star1 = new Image(screen.getTexture("gameRes/star1.bin"));
		star2 = new Image(screen.getTexture("gameRes/star2.bin"));
		star3 = new Image(screen.getTexture("gameRes/star3.bin"));
		star1.setPosition(71-star1.getWidth()/2, 63-star1.getHeight()/2);
		star2.setPosition(210-star2.getWidth()/2, 90-star2.getHeight()/2);
		star3.setPosition(346-star3.getWidth()/2, 63-star3.getHeight()/2);
		star1.setOrigin(star1.getWidth()/2, star1.getHeight()/2);
		star2.setOrigin(star2.getWidth()/2, star2.getHeight()/2);
		star3.setOrigin(star3.getWidth()/2, star3.getHeight()/2);
		// Scaling from the centred origin makes each star shrink into its slot from six times its
		// size.
		star1.setScale(6);
		star2.setScale(6);
		star3.setScale(6);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// Until setStartAct(true) is called, no star is added; super.act still runs any actions
		// already in progress.
		if(!startAct){
			return;
		}
		
		// star1 is shown whatever starNum is, as soon as the animation starts.
		if(!star1Ok && once1){
			once1 = false;
			star1.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.2f),Actions.run(new Runnable() {
				@Override
				public void run() {
					SoundUtil.fillStar(screen.main.getManager());
					star1Ok = true;
				}
			})));
			addActor(star1);
		}
		// Waits for star1's shrink to finish. With starNum 1 the chain stops here.
		if(star1Ok && once2 && starNum>=2){
			once2 = false;
			star2.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.2f),Actions.run(new Runnable() {
				@Override
				public void run() {
					SoundUtil.fillStar(screen.main.getManager());
					star2Ok = true;
				}
			})));
			addActor(star2);
		}
		// Needs starNum to be exactly 3 and star2 to be finished. For example, starNum 2 shows
		// star1 and then star2, and never star3.
		if(star2Ok && once3 && starNum == 3){
			once3 = false;
			star3.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.2f),Actions.run(new Runnable() {
				@Override
				public void run() {
					SoundUtil.fillStar(screen.main.getManager());
					star3Ok = true;
				}
			})));

			addActor(star3);
		}
		
	}

	public boolean isStartAct() {
		return startAct;
	}

	public void setStartAct(boolean startAct) {
		this.startAct = startAct;
	}
	
}
