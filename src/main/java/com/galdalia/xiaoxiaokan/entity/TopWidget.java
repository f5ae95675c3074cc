/*
 * Builds the top bar of the game screen: score text, a growing ScoreBar, remaining steps, level
 * name, three stars placed along the bar and a snail marker. Callers set totalScore and then call
 * updateScoreBar, which turns it into a fraction of starScore, stores the previous fraction in
 * lastPercent and tells the screen how many star thresholds were passed. WhitePoint reads
 * lastPercent, currPercent and the snail centre to time and aim its dots. setStepNum both redraws
 * the step count and shows or hides the screen's prop button around the five-step mark.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.galdalia.xiaoxiaokan.screen.GameScreen;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;

public class TopWidget extends Group {
	private GameScreen screen;
	private Image topBar;
	private Image snailImg; // 蜗牛
	private ScoreBar scoreBar;
	private Label totalScoreLabel;
	private Label leftStepLabel;
	private Label stepLabel;
	private Label levelLabel;
	private Star stars[];
	private Image frame0;
	private Image frame1;
	private float lastPercent;
	private float currPercent;

	/**
	 * Score that maps to a full bar; updateScoreBar divides by it.
	 */
	private int starScore; // 三星分数
	private int totalScore; // 总分
	private int stepNum; // 剩余步数

	public TopWidget(GameScreen screen, int stepNum, int starScore) {
		this.screen = screen;
		this.starScore = starScore;
		topBar = new Image(screen.getTexture("gameRes/topBar.bin"));
		topBar.setPosition(0, 725);
		addActor(topBar);

		totalScoreLabel = new Label("分数：0", new Label.LabelStyle(screen.main.getManager().get("font/score.fnt", BitmapFont.class), Color.WHITE));
		totalScoreLabel.setPosition(60, 870);
		addActor(totalScoreLabel);

		scoreBar = new ScoreBar(screen, screen.getTexture("gameRes/scoreBar.bin"));
		scoreBar.setBounds(168, topBar.getY() + 56, 0, 45);
		addActor(scoreBar);

		leftStepLabel = new Label("剩余步数", new Label.LabelStyle(screen.getBitmapFont("font/leftStep.fnt"), Color.WHITE));
		leftStepLabel.setPosition(460 - leftStepLabel.getPrefWidth() / 2, 910);
		addActor(leftStepLabel);

		this.stepNum = stepNum;
		stepLabel = new Label(stepNum + "", new Label.LabelStyle(screen.main.getManager().get("font/stepNum.fnt", BitmapFont.class), Color.WHITE));
		stepLabel.setPosition(460 - stepLabel.getPrefWidth() / 2, 860);
		addActor(stepLabel);

		levelLabel = new Label("第" + screen.getLevelName() + "关", new Label.LabelStyle(screen.getBitmapFont("font/levelName.fnt"), Color.WHITE));
		levelLabel.setPosition(85, 915);
		addActor(levelLabel);
		stars = new Star[3];
		// Each star gets its slot from screen.getStarPositions()[i] and sits at that slot's
		// scoreVectors point, offset by the bar origin and shifted by (−11, −10).
		for (int i = 0; i < stars.length; i++) {
			Star temp = new Star(screen);
			temp.setPositionIndex(screen.getStarPositions()[i]);
			temp.setPosition(screen.scoreVectors[temp.getPositionIndex()][0] - 11 + scoreBar.getX(), screen.scoreVectors[temp.getPositionIndex()][1] - 10 + scoreBar.getY());
			addActor(temp);
			stars[i] = temp;
		}

		snailImg = new Image(screen.getTexture("gameRes/snail.bin"));
		snailImg.setBounds(131, topBar.getY() + 126 - 15, 43, 29);
		// Snail starts left of the bar and glides over 0.5 s to the bar's left end at the height
		// of the first scoreVectors point.
		snailImg.addAction(Actions.sequence(
				Actions.moveTo(scoreBar.getX() - 22, scoreBar.getY() + screen.scoreVectors[0][1] - 15, 0.5f)
		));
		addActor(snailImg);
	}

	public void updateScoreBar() {
		lastPercent = currPercent;
		// Example: totalScore 1500 and starScore 3000 give 0.5, so dstPosiotn is 50; with
		// positions {30, 60, 90} only 50 > 30 holds and one star is set. Tests run from the
		// highest position down, and a score at or below the first leaves the star count
		// unchanged.
		currPercent = 1.0f * totalScore / starScore;
		totalScoreLabel.setText("分数：" + totalScore);
		scoreBar.setChangeScoreBar(true, currPercent);
		int dstPosiotn = (int) (currPercent * 100);
		if (dstPosiotn > screen.getStarPositions()[2]) {
			screen.setStarNum(3);
		} else if (dstPosiotn > screen.getStarPositions()[1]) {
			screen.setStarNum(2);
		} else if (dstPosiotn > screen.getStarPositions()[0]) {
			screen.setStarNum(1);
		}
	}

	/**
	 * Lights the first unlit star whose slot matches index, raises it above siblings and plays the
	 * sound once; an already lit star is left alone.
	 */
	public void lightStar(int index) {
		for (int i = 0; i < stars.length; i++) {
			if (index == stars[i].getPositionIndex()) {
				Star tmp = stars[i];
				if (!tmp.isLight()) {
					tmp.setLight(true);
					tmp.toFront();
					screen.playSound(SoundUtil.SoundType.lightStar);
					return;
				}
			}
		}
	}

	public void setSnailPosition(float x, float y) {
		snailImg.setPosition(x, y);
	}

	/**
	 * Offsets 22 and 15 are about half the snail's 43 × 29 size, giving its centre.
	 */
	public float getSnaileCenterX() {
		return snailImg.getX() + 22;
	}

	public float getSnaileCenterY() {
		return snailImg.getY() + 15;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	public int getStepNum() {
		return stepNum;
	}

	public void setStepNum(int stepNum) {
		this.stepNum = stepNum;
		stepLabel.setText(stepNum + "");
		stepLabel.setPosition(460 - stepLabel.getPrefWidth() / 2, 860);
		// Exactly 5 steps adds the prop button and any count above 5 removes it; counts below 5
		// leave it as it is.
		if (stepNum == 5) {
			screen.propBtn.addBtn();
		} else if (stepNum > 5) {
			screen.propBtn.reMoveBtn();
		}
	}

	public float getLastPercent() {
		return lastPercent;
	}

	public void setLastPercent(float lastPercent) {
		this.lastPercent = lastPercent;
	}

	public float getCurrPercent() {
		return currPercent;
	}

	public void setCurrPercent(float currPercent) {
		this.currPercent = currPercent;
	}

}
