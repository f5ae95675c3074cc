/*
 * Runs one level of a grid-based game. The constructor fixes a 10 by 10 grid and reads the level's
 * JSON file, and show builds the board, widgets and dialogs from that data across the back, main
 * and front stages. Each frame, render updates and draws those stages, then handles any pending
 * payment result, screen switch or reset request. reset rebuilds the per-attempt widgets from the
 * same loaded data, and hide disposes the stages and drops the level data.
 */
package com.galdalia.xiaoxiaokan.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.data.DialogType;
import com.galdalia.xiaoxiaokan.data.FailedType;
import com.galdalia.xiaoxiaokan.entity.Board;
import com.galdalia.xiaoxiaokan.entity.BottomWidget;
import com.galdalia.xiaoxiaokan.entity.CommonDialog;
import com.galdalia.xiaoxiaokan.entity.GameDialog;
import com.galdalia.xiaoxiaokan.entity.Guide;
import com.galdalia.xiaoxiaokan.entity.ItemControl;
import com.galdalia.xiaoxiaokan.entity.ItemPieceParticle;
import com.galdalia.xiaoxiaokan.entity.PropButton;
import com.galdalia.xiaoxiaokan.entity.PropEffect;
import com.galdalia.xiaoxiaokan.entity.ShowHint;
import com.galdalia.xiaoxiaokan.entity.Target;
import com.galdalia.xiaoxiaokan.entity.TargetData;
import com.galdalia.xiaoxiaokan.entity.TopWidget;
import com.galdalia.xiaoxiaokan.entity.WhitePoint;
import com.galdalia.xiaoxiaokan.entry.GameMain;
import com.galdalia.xiaoxiaokan.extend.ButtonEx;
import com.galdalia.xiaoxiaokan.extend.InputListenerEx;
import com.galdalia.xiaoxiaokan.extend.ProcessEx;
import com.galdalia.xiaoxiaokan.extend.ProcessEx.ProcessType;
import com.galdalia.xiaoxiaokan.utils.Dialog;
import com.galdalia.xiaoxiaokan.utils.InfoToast;
import com.galdalia.xiaoxiaokan.utils.NextOperate;
import com.galdalia.xiaoxiaokan.utils.PayUtil.PayType;
import com.galdalia.xiaoxiaokan.utils.SPUtil;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;
import com.galdalia.xiaoxiaokan.utils.SoundUtil.SoundType;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameScreen extends FatherScreen{
	
	public Stage backStage,frontStage;
	private int levelName;
	private int[][] boardData;
	private List<Rectangle> viewList;
	/**
	 * Set by getBoardData when any brick cell in the level file has type 0; it is never cleared
	 * back to false.
	 */
	public boolean isExsitIron;
	private int itemNum;
	private int starScore;
	private List<TargetData> targetDatas;
	public ItemControl itemControl;
	public Board board;
	public TopWidget topWidget;
	public Target target;
	public PropButton propBtn;
	private ButtonEx pauseBtn;
	public Guide guide;
	public PropEffect effect;
	
	public BottomWidget bottomWidget;
	/**
	 * Cell size in stage units: 10 columns of 54 give 540, the width of the 540 by 960 viewports
	 * used for the back and front stages.
	 */
	public float GRID_WIDTH = 54;
	public float GRID_HEIGHT = 54;
	public WhitePoint whitePoint;
	public float[][] scoreVectors;
	/**
	 * Multiplying an angle in radians by this gives degrees with the sign reversed, e.g. PI/2
	 * becomes -90.
	 */
	public double factor = -180/Math.PI;
	public Color[] colors;
	private int stepNum;
	public ShowHint hint;
	public FailedType failedType;
	public ItemPieceParticle itemPieceParticle;
	public GameDialog dialog;
	private ButtonEx helpBtn;
	private int[] starPositions;
	private int starNum;
	private boolean isReset;
	public State gameState;
	private int rewardNum;
	/**
	 * dataInit must run before getBoardData, because getBoardData sizes boardData from the
	 * Data.col and Data.row values that dataInit sets.
	 */
	public GameScreen(GameMain main, ProcessType processType,int levelName) {
		super(main, processType);
		this.levelName = levelName;
		starNum = 0;
		gameState = State.running;
		dataInit();
		getBoardData(levelName);
	}
	public enum State{
		running,pause
	}
	@Override
	public void render(float delta) {
		// While running, every game stage acts and draws; while paused, they only draw, so their
		// actors and actions stay frozen on screen.
		switch (gameState) {
		case running:
			backStage.act();
			backStage.draw();
			mainStage.act();
			mainStage.draw();
			frontStage.act();
			frontStage.draw();
			break;
		case pause:
			backStage.draw();
			mainStage.draw();
			frontStage.draw();
		}
		// The dialog and toast stages act in both states, which keeps the pause and help dialogs
		// responsive while the game is paused.
		dialogStage.act();
		dialogStage.draw();
		toastStage.act();
		toastStage.draw();
		// Payment results, screen switches and resets are handled only here, after all stages have
		// acted and drawn, so no actor is removed or replaced during a stage's act pass.
		payDeal();
		if(isChangeScreen)
			main.setScreen(nextScreen);
			
		if(isReset)
			reset();
	}
	
	@Override
	public void show() {
		super.show();
		SoundUtil.gameBg(main.getManager());
		// Back, main and front stages are drawn in that order by render, so actors added to
		// frontStage appear above the board and buttons.
		backStage = new Stage(new StretchViewport(540,960));
		frontStage = new Stage(new StretchViewport(540,960));
		
		board = new Board(this,boardData);
		backStage.addActor(board);
		
		topWidget = new TopWidget(this, stepNum, starScore);
		backStage.addActor(topWidget);
		
		target = new Target(this);
		backStage.addActor(target);
		
		// Targets are set up only after the Target actor is on the stage, using the list read from
		// the level file.
		target.targetInit(targetDatas);
		
		bottomWidget = new BottomWidget(this);
		backStage.addActor(bottomWidget);
		
		propBtn = new PropButton(this);
		mainStage.addActor(propBtn);
		
		pauseBtn = new ButtonEx(this, getTexture("gameRes/pauseBtn.bin"));
		pauseBtn.setBounds(3, 895, 50, 50);
		mainStage.addActor(pauseBtn);
		pauseBtn.addListener(new InputListenerEx() {
			public void touchDown(Actor actor) {
				SoundUtil.click(main.getManager());
			};
			public void touchUp(Actor actor) {
				// dialog is created at the end of show, but it is read only when the button is
				// released, so it already exists by then.
				Group group = dialog.getDialog(DialogType.pause);
				Dialog.show(GameScreen.this, group, group.getWidth(), group.getHeight(), ProcessEx.ProcessType.pause);
				
			};
		});
		
		helpBtn = new ButtonEx(this, getTexture("gameRes/helpBtn.bin"));
		helpBtn.setBounds(27, 800, 40, 40);
		mainStage.addActor(helpBtn);
		helpBtn.addListener(new InputListenerEx() {
			public void touchDown(Actor actor) {
				SoundUtil.click(main.getManager());
			};
			public void touchUp(Actor actor) {
				Group group = dialog.getDialog(DialogType.help);
				Dialog.show(GameScreen.this, group, group.getWidth(), group.getHeight(), ProcessEx.ProcessType.help);
			};
		});
		
		// The item layer gets the same view rectangles, brick grid and item count that reset later
		// passes to its fresh ItemControl.
		itemControl = new ItemControl(this, viewList, boardData,itemNum);
		mainStage.addActor(itemControl);
		
		guide = new Guide(this);
		mainStage.addActor(guide);
		
		effect = new PropEffect(this);
		frontStage.addActor(effect);
		itemPieceParticle = new ItemPieceParticle(this);
		frontStage.addActor(itemPieceParticle);
		whitePoint = new WhitePoint(this);
		frontStage.addActor(whitePoint);
		
		hint = new ShowHint(this);
		frontStage.addActor(hint);
		// Created last; both button listeners above look it up at touch time.
		dialog = new GameDialog(this);
		commonDialog = new CommonDialog(this);
	}
	
	private void getBoardData(int levelName){
		viewList = new LinkedList<Rectangle>();
		targetDatas = new LinkedList<TargetData>();
		// Indexed [column][row] using the sizes set in dataInit.
		boardData = new int[Data.col][Data.row];
		try {
			// The level number picks the file, e.g. level 3 reads file/3.json from the internal
			// assets.
			JSONObject config = new JSONObject(Gdx.files.internal("file/"+levelName+".json").readString());
			stepNum = config.getInt("stepNum");//步数
			JSONArray jsonArray = config.getJSONArray("rect");
			for(int i=0,length=jsonArray.length();i<length;i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Rectangle model = new Rectangle(jsonObject.getInt("x"),jsonObject.getInt("y"),
						jsonObject.getInt("width"),jsonObject.getInt("height"));
				viewList.add(model);
			}
			jsonArray = config.getJSONArray("brick");
			for(int i=0,length=jsonArray.length();i<length;i++){
				JSONArray jsonArray2 = jsonArray.getJSONArray(i);
				for (int j = 0, rowLength = jsonArray2.length(); j < rowLength; j++) {
					int type = jsonArray2.getInt(j);
					// Type 0 cells only raise the isExsitIron flag; they are still stored in the
					// grid like any other type.
					if(type == 0)
						isExsitIron = true;
					// JSON rows run top to bottom, so they are flipped: with 10 rows, entry j of
					// JSON row 0 goes to boardData[j][9] and JSON row 9 goes to boardData[j][0].
					boardData[j][Data.row-1-i] = type;
				}
			}
			itemNum = config.getInt("itemNum");
			starScore = config.getInt("score");
			rewardNum = config.getInt("reward");
			jsonArray = config.getJSONArray("target");
			for(int i=0,length=jsonArray.length();i<length;i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				TargetData targetData = new TargetData(jsonObject.getInt("kind"),jsonObject.getInt("num"));
				targetDatas.add(targetData);
			}
			jsonArray = config.getJSONArray("starPosition");
			// Fixed at three slots; a fourth starPosition entry throws an index exception, which
			// the catch below swallows.
			starPositions = new int[3];
			for(int i=0,length=jsonArray.length();i<length;i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				starPositions[i] = jsonObject.getInt("index");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void payDeal() {
		// Polled every frame; payType and isPayOk are inherited fields set outside this class.
		if(payType!=null){
			if(isPayOk){
				switch (payType) {
				case addDiamond10:
				case addDiamond15:
					InfoToast.show(this, "补充钻石成功");
					// addDiamond10 adds 30*5.94 = 178.2 coins, and addDiamond15 adds 24*12 = 288
					// coins; if Data.coin is an int, the compound assignment narrows 178.2 to 178.
					if(payType==PayType.addDiamond10){
						Data.coin += 30*5.94;
					}else{
						Data.coin += 24*12;
					}
					SPUtil.commit(main.getSp(), "coin", Data.coin);
					// The dialog that led to the purchase is dismissed, then reopened from
					// Data.lastType once dismissal finishes, and lastType is cleared after that.
					Dialog.dismiss(new NextOperate() {
						@Override
						public void nextDone() {
							Group group2 = dialog.getDialog(Data.lastType);
							Dialog.show(GameScreen.this, group2, group2.getWidth(), group2.getHeight(), ProcessType.NULL);
							Data.lastType = null;
						}
					});
					break;
				case gift:
					InfoToast.show(this, "超值大礼包购买成功");
					Data.coin += 200;
					Data.prop1 += 4;
					Data.prop2 += 4;
					Data.prop3 += 4;
					Data.prop4 += 4;
					Data.life += 6;
					SPUtil.commit(main.getSp(), "coin", Data.coin);
					SPUtil.commit(main.getSp(), "prop1", Data.prop1);
					SPUtil.commit(main.getSp(), "prop2", Data.prop2);
					SPUtil.commit(main.getSp(), "prop3", Data.prop3);
					SPUtil.commit(main.getSp(), "prop4", Data.prop4);
					SPUtil.commit(main.getSp(), "life", Data.life);
					// Without a stored dialog type there is nothing to reopen, so the current
					// dialog is just dismissed.
					if(Data.lastType!=null){
						Dialog.dismiss(new NextOperate() {
							@Override
							public void nextDone() {
								Group group2 = dialog.getDialog(Data.lastType);
								Dialog.show(GameScreen.this, group2, group2.getWidth(), group2.getHeight(), ProcessType.NULL);
								Data.lastType = null;
							}
						});
					}else{
						Dialog.dismiss();
					}
					break;
				}
			}
			// Cleared whether or not the payment succeeded, so each result is handled in only one
			// frame.
			payType = null;
		}
	}
	
	private void dataInit(){
		Data.row = 10;
		Data.col = 10;
		// Nine colors: six from hex RGBA strings followed by three whites.
		colors = new Color[]{Color.valueOf("FFF114FF"),Color.valueOf("8CFB21FF"),Color.valueOf("FF2213FF"),
				Color.valueOf("2CCEFFFF"),Color.valueOf("FFB5D1FF"),Color.valueOf("E211EDFF"),
				Color.WHITE,Color.WHITE,Color.WHITE};
		scoreVectors = new float[][]{{7,35},{9,34},{12,31},{15,28},{18,26},{20,25},{23,23},{25,20},{28,19},{30,17},
				{32,16},{34,15},{36,14},{38,13},{40,12},{42,11},{45,10},{47,9},{49,8},{52,7},{54,7},{56,6},{60,6},
				{64,6},{66,6},{70,6},{73,6},{75,7},{77,8},{80,9},{82,9},{85,10},{87,10},{90,11},{92,12},{95,13},
				{97,14},{100,15},{103,16},{105,17},{108,18},{110,19},{113,20},{115,21},{117,22},{119,23},{121,24},
				{124,25},{127,25},{130,25},{132,25},{134,25},{136,25},{138,25},{140,25},{143,25},{146,25},{149,25},
				{152,25},{155,25},{158,25},{160,25},{162,24},{165,23},{168,23},{170,22},{173,22},{175,21},{178,21},
				{180,20},{183,20},{185,19},{187,18},{189,17},{192,16},{195,15},{198,14},{200,13},{203,13},{205,12},
				{208,11},{211,10},{214,9},{217,8},{220,7},{223,5},{226,4},{229,4},{232,4},{235,4},{238,4},{241,4},
				{245,5.5f},{250,7},{255,9},{260,12.7f},{265,16},{268,18},{271,20.5f},{274,23}};	
	}
	
	public void playSound(SoundType soundType){
		// Maps each SoundType to its SoundUtil call using the game's asset manager; a type with no
		// case plays nothing.
		switch (soundType) {
		case select:
			SoundUtil.select(main.getManager());
			break;
		case error:
			SoundUtil.error(main.getManager());
			break;
		case propLine:
			SoundUtil.propLine(main.getManager());
			break;
		case propBomb:
			SoundUtil.propBomb(main.getManager());
			break;
		case propSameColor:
			SoundUtil.propSameColor(main.getManager());
			break;
		case newProp:
			SoundUtil.newProp(main.getManager());
			break;
		case normalCrush:
			SoundUtil.normalCrush(main.getManager());
			break;
		case stoneCrush:
			SoundUtil.stoneCrush(main.getManager());
			break;
		case jellyCrush:
			SoundUtil.jellyCrush(main.getManager());
			break;
		case praise1:
			SoundUtil.praise1(main.getManager());
			break;
		case praise2:
			SoundUtil.praise2(main.getManager());
			break;
		case praise3:
			SoundUtil.praise3(main.getManager());
			break;
		case praise4:
			SoundUtil.praise4(main.getManager());
			break;
		case useStep:
			SoundUtil.useStep(main.getManager());
			break;
		case lightStar:
			SoundUtil.lightStar(main.getManager());
			break;
		case bonusTime:
			SoundUtil.bonusTime(main.getManager());
			break;
		case line:
			SoundUtil.line(main.getManager());
			break;
		case sameColor:
			SoundUtil.sameColor(main.getManager());
			break;
		case bomb:
			SoundUtil.bomb(main.getManager());
			break;
		case pass:
			SoundUtil.pass(main.getManager());
			break;
		}
	}
	
	/**
	 * Runs from render when setReset(true) was called, and clears the flag first so it happens
	 * once; the board, bottom widget and effect layers are kept, while the top bar, targets,
	 * items, prop buttons and guide are replaced with new ones built from the level data loaded in
	 * the constructor.
	 */
	private void reset(){
		isReset = false;
		// Star count, state and failure reason go back to their starting values so the new attempt
		// begins running with no stars.
		starNum = 0;
		gameState = State.running;
		failedType = null;
		whitePoint.clear();
		topWidget.remove();
		topWidget = new TopWidget(this, stepNum, starScore);
		backStage.addActor(topWidget);
		target.remove();
		target = new Target(this);
		backStage.addActor(target);
		target.targetInit(targetDatas);
		itemControl.remove();
		itemControl = new ItemControl(this, viewList, boardData,itemNum);
		mainStage.addActor(itemControl);
		
		propBtn.remove();
		propBtn = new PropButton(this);
		mainStage.addActor(propBtn);
		
		// The guide's front-stage content is cleared before the guide itself is removed and
		// replaced.
		guide.clearFrontStage();
		guide.remove();
		guide = new Guide(this);
		mainStage.addActor(guide);
	}
	
	@Override
	public void hide() {
		// The level data is loaded only in the constructor, so once these fields are nulled here
		// they stay null for this instance.
		super.hide();
		SoundUtil.stopMusic();
		backStage.dispose();
		backStage = null;
		frontStage.dispose();
		frontStage = null;
		colors = null;
		boardData = null;
		scoreVectors = null;
		starPositions = null;
		viewList.clear();
		viewList = null;
		targetDatas.clear();
		targetDatas = null;
		// The item control and particle actor clear their own contents, while the stages above are
		// disposed outright.
		itemControl.clearList();
		itemPieceParticle.clear();
	}
	public int getStarNum() {
		return starNum;
	}
	public void setStarNum(int starNum) {
		this.starNum = starNum;
	}
	public int getLevelName() {
		return levelName;
	}
	public void setLevelName(int levelName) {
		this.levelName = levelName;
	}
	/**
	 * Returns the array itself, holding the three star indexes from the level file, or null after
	 * hide.
	 */
	public int[] getStarPositions() {
		return starPositions;
	}
	public void setStarPositions(int[] starPositions) {
		this.starPositions = starPositions;
	}
	public boolean isReset() {
		return isReset;
	}
	/**
	 * The reset itself is deferred to the end of the next render call rather than done here.
	 */
	public void setReset(boolean isReset) {
		this.isReset = isReset;
	}
	public int getRewardNum() {
		return rewardNum;
	}
	public void setRewardNum(int rewardNum) {
		this.rewardNum = rewardNum;
	}
	

}
