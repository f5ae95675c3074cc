/*
 * Animates the score progress bar toward a target width, one step per frame. setChangeScoreBar
 * turns a percent into a pixel limit and starts the run. act then walks the screen's scoreVectors
 * table, widening the drawn region, moving the top widget's snail marker and lighting stars. It
 * stops when the next entry would pass the limit or when entry 99 is reached.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.GameScreen;

/**分数进度条*/
public class ScoreBar extends Actor {

	private TextureRegion scoreBarRegion;
 	private boolean isChangeScoreBar;
	private float limitWidth;
	/**
	 * Position in screen.scoreVectors. Nothing here resets it, so a later run resumes where the
	 * previous one stopped.
	 */
	private int index;
	private GameScreen screen;
	
	public ScoreBar(GameScreen screen,TextureEx textureEx) {
		this.screen = screen;
		scoreBarRegion = new TextureRegion(textureEx);
		scoreBarRegion.setRegionWidth(0);
		index = 0;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
	    // The drawn width follows the region width, which starts at 0, so nothing shows before the
	    // first step.
	    batch.draw(scoreBarRegion, getX(), getY(), scoreBarRegion.getRegionWidth(), getHeight());
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if(isChangeScoreBar){
			float tempWidth = screen.scoreVectors[index][0];
			
			// Entry 0 is applied before the limit check, so the first step always draws, even when
			// its width is above the limit.
			if(index==0){
				scoreBarRegion.setRegionWidth((int) tempWidth);
				screen.topWidget.setSnailPosition(getX()+tempWidth-22,screen.scoreVectors[index][1]+getY()-15);
				screen.topWidget.lightStar(index);
				if(tempWidth>limitWidth){
					isChangeScoreBar = false;
				}else{
					index++;
				}
			}else if(index < 99){
				// A step past the limit stops without advancing index, so the next run checks this
				// same entry again.
				if(tempWidth>limitWidth){
					isChangeScoreBar = false;
				}else{
					scoreBarRegion.setRegionWidth((int) tempWidth);
					screen.topWidget.setSnailPosition(getX()+tempWidth-22,screen.scoreVectors[index][1]+getY()-15);
					screen.topWidget.lightStar(index);
					index++;
				}
			}else if(index == 99 ){
				if(tempWidth<=limitWidth){
					// Near the end (a limit of 274 or more) the bar snaps to its full 279 width
					// with the snail at a fixed spot.
					if(limitWidth<274){
						scoreBarRegion.setRegionWidth((int) tempWidth);
						screen.topWidget.setSnailPosition(getX()+tempWidth-22,screen.scoreVectors[index][1]+getY()-15);
						screen.topWidget.lightStar(index);
					}else{
						scoreBarRegion.setRegionWidth(279);
						screen.topWidget.setSnailPosition(445f,getY()+25);
						screen.topWidget.lightStar(index);
					}
				}
				isChangeScoreBar = false;
			}
		}
	}

	public boolean isChangeScoreBar() {
		return isChangeScoreBar;
	}

	public void setChangeScoreBar(boolean isChangeScoreBar, float percent) {
		// The percent is scaled to the 279-pixel bar and capped: 0.5 gives 139.5, and 1.2 gives
		// 279.
		limitWidth = 279*percent;
		if(limitWidth>=279){limitWidth = 279;}
		this.isChangeScoreBar = isChangeScoreBar;
	}

}
