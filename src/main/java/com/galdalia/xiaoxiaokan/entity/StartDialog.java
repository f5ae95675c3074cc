/*
 * Builds the 500x600 popup shown before a level starts. It displays the level number, the targets
 * to clear, the minimum score and the step limit, all read from the level's JSON file, along with
 * a start button and an exit button. The constructor calls getTarget before building any label, so
 * step, targetArray and lowScore are already filled. When life remains, pressing start flies a
 * life icon onto the button and then plays a LifeEffect. act polls that effect, and once it
 * reports complete, startGame spends one life, saves it and flags the level button to enter the
 * level. With no life left, this dialog is dismissed and a life shop dialog opens instead.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.data.DialogType;
import com.galdalia.xiaoxiaokan.entity.Item.ItemKind;
import com.galdalia.xiaoxiaokan.extend.ButtonEx;
import com.galdalia.xiaoxiaokan.extend.InputListenerEx;
import com.galdalia.xiaoxiaokan.extend.ProcessEx;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.MapScreen;
import com.galdalia.xiaoxiaokan.utils.Dialog;
import com.galdalia.xiaoxiaokan.utils.InfoToast;
import com.galdalia.xiaoxiaokan.utils.NextOperate;
import com.galdalia.xiaoxiaokan.utils.SPUtil;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartDialog extends Group
{
	/**
	 * Step limit read from "stepNum" and shown in the "在   步以内" line.
	 */
	private int step;
	/**
	 * One row per target, holding {kind, count}. Kinds below 6 are plain items, 6 to 8 are bombs,
	 * 9 is stone and 10 is jelly.
	 */
	private int[][] targetArray;
	private MapScreen screen;
	private ButtonEx startButton;
	private Image lifeImage;

	private int levelNum;
	private LifeEffect effectActor;
	/**
	 * Guards startGame so it runs a single time, even though act keeps seeing a completed effect
	 * on every later frame.
	 */
	boolean once = true;;
	
	public StartDialog(final MapScreen screen, int levelNum)
	{
		this.screen = screen;
		this.levelNum = levelNum;
		setSize(500, 600);
		Image bgImage = new Image(screen.getTexture("mapData/windowbg.bin"));
		bgImage.setSize(500, 600);
		addActor(bgImage);
		
		Image innerBg = new Image(screen.getTexture("gameRes/addinnerbg.bin"));
		innerBg.setSize(402, 234);
		innerBg.setPosition(bgImage.getWidth()/2-innerBg.getWidth()/2, 140);
		addActor(innerBg);
		
		Image levelNumBg = new Image(screen.getTexture("gameRes/levelnumbg.bin"));
		levelNumBg.setPosition(bgImage.getWidth()/2-levelNumBg.getWidth()/2, 400);
		addActor(levelNumBg);
		
		Label levelLabel = new Label("第 "+levelNum+" 关", new LabelStyle(screen.main.getManager().get("font/levelnum.fnt",BitmapFont.class), Color.WHITE));
		// Vertical centering: y = bg.y + bgHeight/2 - textHeight*scaleY/2. GlyphLayout measures
		// the real glyph height of the text in this font.
		levelLabel.setPosition(bgImage.getWidth()/2-levelLabel.getPrefWidth()/2, levelNumBg.getY()+(levelNumBg.getHeight()/2-new GlyphLayout(levelLabel.getStyle().font, levelLabel.getText()).height * levelLabel.getFontScaleY()/2));
		addActor(levelLabel);

		Label hint = new Label("本关任务",new LabelStyle(screen.main.getManager().get("font/info.fnt",BitmapFont.class), new Color(0.941f,0.266f,0.168f,1)));
		hint.setPosition(bgImage.getWidth()/2-hint.getPrefWidth()/2, innerBg.getY()+innerBg.getHeight()-hint.getHeight());
		addActor(hint);
		Label hint1 = new Label("消灭",new LabelStyle(screen.main.getManager().get("font/info.fnt",BitmapFont.class), new Color(0.796f,0.984f,0.654f,1)));
		hint1.setPosition(bgImage.getWidth()/2-145, innerBg.getY()+(innerBg.getHeight()/2-new GlyphLayout(hint1.getStyle().font, hint1.getText()).height * hint1.getFontScaleY()/2)+15);
		addActor(hint1);
		
		// Must run before the loop and the score and step labels, since they read targetArray,
		// lowScore and step, which this call fills.
		getTarget();
		for (int i = 0; i < targetArray.length; i++)
		{
			// Each target takes a 100px column starting at x 200. For example, the third target (i
			// = 2) sits at x 400 and its count at x 460.
			if (targetArray[i][0]<6){
				ItemTarget image = new ItemTarget(screen,targetArray[i][0]);
				image.setPosition(200+i*100, innerBg.getY()+(innerBg.getHeight()/2-image.getHeight()/2)+20);
				addActor(image);
			}
			else if (targetArray[i][0]>=6&&targetArray[i][0]<=8)
			{
				
				// Bomb kinds map 6 to hBomb, 7 to vBomb and 8 to bombNine, each drawn at 50x50.
				switch (targetArray[i][0])
				{
				case 6:
					PropTarget image =new PropTarget(screen,ItemKind.hBomb);
					image.setSize(50, 50);
					image.setPosition(200+i*100, innerBg.getY()+(innerBg.getHeight()/2-image.getHeight()/2)+20);
					addActor(image);
					break;
				case 7:
					PropTarget image1 =new PropTarget(screen,ItemKind.vBomb);
					image1.setSize(50, 50);
					image1.setPosition(200+i*100, innerBg.getY()+(innerBg.getHeight()/2-image1.getHeight()/2)+20);
					addActor(image1);
					break;
				case 8:
					PropTarget image2 =new PropTarget(screen,ItemKind.bombNine);
					image2.setSize(50, 50);
					image2.setPosition(200+i*100, innerBg.getY()+(innerBg.getHeight()/2-image2.getHeight()/2)+20);
					addActor(image2);
					break;
					
				}
			}
			else if(targetArray[i][0] == 9){
				Image image = new Image(screen.getTexture("gameRes/stone2.bin"));
				image.setPosition(200+i*100, innerBg.getY()+(innerBg.getHeight()/2-image.getHeight()/2)+20);
				addActor(image);
			}
			else if(targetArray[i][0] == 10){
				Image image = new Image(screen.getTexture("gameRes/jelly1.bin"));
				image.setPosition(200+i*100, innerBg.getY()+(innerBg.getHeight()/2-image.getHeight()/2)+20);
				addActor(image);
			}	
			
			// The count label sits 60px right of its icon, scaled to 0.8 and centered on the inner
			// panel's middle height.
			Label num = new Label(""+targetArray[i][1], new LabelStyle(screen.main.getManager().get("font/info.fnt",BitmapFont.class),new Color(0.941f,0.266f,0.168f,1)));
			num.setFontScale(0.8f);
			num.setPosition(200+i*100+60, innerBg.getY()+(innerBg.getHeight()/2-new GlyphLayout(num.getStyle().font, num.getText()).height * num.getFontScaleY()/2)+10);
			addActor(num);
			
		}
		// The spaces in this text leave a gap, which hint4 fills with the score placed at the
		// dialog's horizontal center.
		Label hint3 = new Label("最低拿到        分",new LabelStyle(screen.main.getManager().get("font/info.fnt",BitmapFont.class), new Color(0.796f,0.984f,0.654f,1)));
		hint3.setPosition(bgImage.getWidth()/2-hint3.getPrefWidth()/2, 200);
		addActor(hint3);
		Label hint4 = new Label(""+lowScore,new LabelStyle(screen.main.getManager().get("font/info.fnt",BitmapFont.class), new Color(0.941f,0.266f,0.168f,1)));
		hint4.setPosition(bgImage.getWidth()/2, 200);
		addActor(hint4);
		
		Label hint2 = new Label("在   步以内",new LabelStyle(screen.main.getManager().get("font/info.fnt",BitmapFont.class), new Color(0.796f,0.984f,0.654f,1)));
		hint2.setPosition(bgImage.getWidth()/2-hint2.getPrefWidth()/2, 160);
		addActor(hint2);
		Label hint5 = new Label(""+step,new LabelStyle(screen.main.getManager().get("font/info.fnt",BitmapFont.class), new Color(0.941f,0.266f,0.168f,1)));
		// Placed 60px left of center to fill the gap in "在   步以内".
		hint5.setPosition(bgImage.getWidth()/2-60, 160);
		addActor(hint5);
		
		startButton = new ButtonEx(screen,screen.getTexture("common/greenbutton.bin"), "开始游戏", screen.main.getManager().get("font/button.fnt",BitmapFont.class), Color.BLACK);
		startButton.setPosition(250-startButton.getWidth()/2, 30);
		startButton.addListener(new InputListenerEx()
		{
			@Override
			public void touchUp(Actor actor)
			{
				// Removes the start button's listener at index 0 on release, before the life check
				// runs.
				startButton.removeListener(startButton.getListeners().get(0));
				// The life is not spent here. The icon flies in 0.8s from its hidden spot to the
				// button center, then the effect plays, and act spends the life once the effect
				// completes.
				if(Data.life>0){
					lifeImage.setVisible(true);
					lifeImage.addAction(Actions.sequence(
							Actions.moveTo(startButton.getX()+startButton.getWidth()/2-lifeImage.getWidth()/2,startButton.getY()+startButton.getHeight()/2-lifeImage.getHeight()/2, 0.8f),
							Actions.run(new Runnable()
							{
								
								@Override
								public void run()
								{
									// Puts the icon back at its start point and hides it, so it
									// matches its initial state again.
									lifeImage.setPosition(80, 720);
									lifeImage.setVisible(false);
									addActor(effectActor);
									effectActor.play();
									SoundUtil.reduceLife(screen.main.getManager());
								}
							})
							));

				}
				else{
					// No life: show a toast, dismiss this dialog, and only after dismissal
					// completes open the life shop dialog.
					InfoToast.show(screen, "体力不足，请补充哟");
					Dialog.dismiss(new NextOperate(){
						@Override
						public void nextDone()
						{
							Group group = new MapDialog(screen).getDialog(DialogType.lifeShop);
							Dialog.show(screen, group, group.getWidth(), group.getHeight(), ProcessEx.ProcessType.lifeDialog);
						}
					});
					
				}
				
			}

			@Override
			public void touchDown(Actor actor)
			{
				
				SoundUtil.click(screen.main.getManager());
			}
		});
		addActor(startButton);
		
		ButtonEx exitButton = new ButtonEx(screen,screen.getTexture("common/exitbutton.bin"));
		exitButton.setPosition(bgImage.getWidth()-exitButton.getWidth(), bgImage.getHeight()-(exitButton.getHeight()*3/2));
		exitButton.addListener(new InputListenerEx()
		{
			@Override
			public void touchUp(Actor actor)
			{
				// Closes without touching life or the level button.
				Dialog.dismiss();
			}
			
			@Override
			public void touchDown(Actor actor)
			{
				
				SoundUtil.click(screen.main.getManager());
			}
		});
		addActor(exitButton);
		
		// Created after the start listener is attached but within the constructor, so the field is
		// set before any tap can reach touchUp.
		lifeImage =  new Image(screen.main.getManager().get("mapData/propimage5.bin",TextureEx.class));
		lifeImage.setSize(50, 50);
		lifeImage.setPosition(80, 720);
		lifeImage.setVisible(false);
		addActor(lifeImage);
		
		// Only positioned here at the start button's center. It is added as a child only in the
		// fly animation's completion runnable.
		effectActor = new LifeEffect(screen);
		effectActor.setPosition(startButton.getX()+startButton.getWidth()/2,startButton.getY()+startButton.getHeight()/2 );
		
	}
	@Override
	public void act(float delta)
	{
		super.act(delta);
		// Checked every frame; startGame fires on the first frame where the effect is complete.
		if(effectActor.isComplete()&&once){
			once = false;
			startGame(levelNum);
		}
	}
	
	
	private void startGame(int levelNum)
	{
		// Spends the life and saves it at once, so the new count persists even if the level is
		// left early.
		Data.life--;
		SPUtil.commit(screen.main.getSp(), "life",Data.life);
		// Records the restore start time only when dropping from full. For example, with lifeUpper
		// 5, going from 5 to 4 stores the time, while going from 4 to 3 does not.
		if(Data.life==Data.lifeUpper-1){
			SPUtil.commit(screen.main.getSp(), "lifeRestoreStartTime", System.currentTimeMillis());
		}
		// Levels count from 1 but the list from 0, so level 1 uses index 0.
		Data.levelButtons.get(levelNum-1).setInTo(true);
		
	}
	private String jsonData;
	private void getTarget()
	{
		try
		{
			// Each level has its own file; level 3 reads file/3.json.
			jsonData =  Gdx.files.internal("file/"+levelNum+".json").readString();
			JSONArray array = null;
			JSONObject object = new JSONObject(jsonData);
			step = object.getInt("stepNum");
			array = object.getJSONArray("target");
			int score = object.getInt("score");
			JSONArray starPosition = object.getJSONArray("starPosition");
			// the first star's "index" is a percentage of the level score
			lowScore = (int) (new JSONObject(starPosition.get(0).toString()).getInt("index") * 0.01 * score);
			int size = array.length();
			targetArray = new int[size][2];
			for (int i = 0; i < size; i++)
			{
				JSONObject objectTarget = array.getJSONObject(i);
				targetArray[i][0] = objectTarget.getInt("kind");
				targetArray[i][1] = objectTarget.getInt("num");
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Declared here but filled by getTarget before the constructor reads it for hint4.
	 */
	private int lowScore;
	
}
