/*
 * Builds the scrolling level-select map: nine background tiles are drawn only where they overlap
 * the camera's view, one LevelButton per level is placed from MapReader data, and a Player actor
 * is added above them, with an IceEffect drawn last. The constructor first fills the shared
 * Data.levelButtons list through addLevelButton and then centres the camera on the current level's
 * button, so that order is required. dealCloud is a separate call that covers the locked part of
 * the map depending on Data.currlevel. clear drops this object's references, after which it must
 * not be drawn again.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.data.DialogType;
import com.galdalia.xiaoxiaokan.extend.ProcessEx;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.MapScreen;
import com.galdalia.xiaoxiaokan.utils.Dialog;
import com.galdalia.xiaoxiaokan.utils.MapReader;
import com.galdalia.xiaoxiaokan.utils.SPUtil;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;

public class LevelMap extends Group {
	/**
	 * Bottom y of each background tile, spaced 960 apart, so tile i spans texturePlace[i] to
	 * texturePlace[i] + HIGHTS[i]. For example, tile 3 spans 2880 to 3840. It needs an entry for
	 * every texture in bgTextures.
	 */
	private final float[] texturePlace = { 0, 960, 960 * 2, 960 * 3, 960 * 4, 960 * 5, 960 * 6, 960 * 7, 960 * 8 };
	/**
	 * Height of each tile. getMaptop adds these up.
	 */
	private final float[] HIGHTS = { 960, 960, 960, 960, 960, 960, 960, 960, 960 };
	private MapScreen mapScreen;
	private Stage stage;
	private Camera cam;
	private Array<Texture> bgTextures;
	public Player player;
	IceEffect iceEffect;

	public LevelMap(MapScreen mapScreen) {
		this.mapScreen = mapScreen;
		stage = mapScreen.mainStage;
		cam = stage.getCamera();
		bgTextures = new Array<Texture>();
		// Two passes of map1 to map4 plus one extra map1 give nine textures, one per entry in
		// texturePlace, reusing the same four assets.
		for(int i=0;i<2;i++){
			bgTextures.add(mapScreen.main.getManager().get("mapData/map1.bin", TextureEx.class));
			bgTextures.add(mapScreen.main.getManager().get("mapData/map2.bin", TextureEx.class));
			bgTextures.add(mapScreen.main.getManager().get("mapData/map3.bin", TextureEx.class));
			bgTextures.add(mapScreen.main.getManager().get("mapData/map4.bin", TextureEx.class));
		}
		bgTextures.add(mapScreen.main.getManager().get("mapData/map1.bin", TextureEx.class));

		addLevelButton();
		// Data.currlevel is 1-based, hence the -1. This line reads the list that addLevelButton
		// just created.
		cam.position.y = Data.levelButtons.get(Data.currlevel - 1).getY();

		player = new Player(mapScreen);
		addActor(player);

		iceEffect = new IceEffect(mapScreen);
		// Placed at the same y (3840) as the cloud used for levels up to 60. It is not added as a
		// child; draw renders it directly after the children.
		iceEffect.setPosition(270, 3840);
	}

	/**
	 * 处理云雾
	 */
	Image cloud;
	Label starNum;

	/**
	 * Picks the layout by Data.currlevel. At 60 or below, the cloud sits at 3840 with a lock and a
	 * star counter. At exactly 61, the cloud sits at 7680, with a one-time move animation. From 62
	 * to 120, the cloud sits at 7680. Above 120 nothing is added. Each call adds new actors.
	 */
	public void dealCloud() {
		cloud = new Image(mapScreen.getTexture("mapData/cloud.bin"));
		if (Data.currlevel <= 60) {
			cloud.setPosition(0, 3840);
			addActor(cloud);

			Image lock = new Image(mapScreen.getTexture("mapData/lock.bin"));
			lock.setPosition(270 - lock.getWidth() / 2, 3890);
			lock.setOrigin(lock.getWidth() / 2, lock.getHeight() / 2);
			// Wiggle loop: rotate to 30, -30, then 0 degrees at 0.1 s each, pause 1 s, and repeat
			// forever. The centre origin set above makes it swing in place.
			lock.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(30, 0.1f), Actions.rotateTo(-30, 0.1f), Actions.rotateTo(0, 0.1f), Actions.delay(1))));
			lock.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// The click does nothing unless level 60 (index 59) has at least one star.
					if (Data.levelButtons.get(59).getStar() > 0) {
						SoundUtil.click(mapScreen.main.getManager());
						Group group = new MapDialog(mapScreen).getDialog(DialogType.unLockLevel);
						Dialog.show(mapScreen, group, group.getWidth(), group.getHeight(), ProcessEx.ProcessType.NULL);
						Data.lastType = DialogType.unLockLevel;
					}
				}
			});
			addActor(lock);

			Image star = new Image(mapScreen.getTexture("mapData/star.bin"));
			star.setSize(30, 30);
			star.setPosition(215, 3865);
			addActor(star);

			// Shows the star total against a fixed 170.
			starNum = new Label(MapReader.getStarSum() + "/170", new Label.LabelStyle(mapScreen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.RED));
			starNum.setPosition(245, 3865);
			addActor(starNum);
		} else if (Data.currlevel == 61) {
			// The flag is cleared and saved before animating, so the move animation plays only on
			// the first visit at level 61.
			if (Data.notClear) {
				Data.notClear = false;
				SPUtil.commit(mapScreen.main.getSp(), "notClear", Data.notClear);
				cloud.setPosition(0, 3840);
				addActor(cloud);
				// Fades out over 1 s at the old spot, then jumps to 7680 and fades back in over 1
				// s.
				cloud.addAction(Actions.sequence(Actions.fadeOut(1), Actions.run(new Runnable() {
					@Override
					public void run() {
						cloud.setPosition(0, 7680);
						cloud.addAction(Actions.fadeIn(1));
					}
				})));
			} else {
				cloud.setPosition(0, 7680);
				addActor(cloud);
			}

			starNum = new Label("更多关卡敬请期待。。", new Label.LabelStyle(mapScreen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.RED));
			// Centred on x = 270 using the label's preferred width.
			starNum.setPosition(270 - starNum.getPrefWidth() / 2, 7730);
			addActor(starNum);
		} else if (Data.currlevel <= 120) {
			cloud.setPosition(0, 7680);
			addActor(cloud);
			starNum = new Label("更多关卡敬请期待。。", new Label.LabelStyle(mapScreen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.RED));
			starNum.setPosition(270 - starNum.getPrefWidth() / 2, 7730);
			addActor(starNum);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	private void addLevelButton() {
		Data.levelButtons = new Array<LevelButton>();
		Data.buttonVec = MapReader.getLevelPlace();
		Data.starCount = MapReader.getStarCount();
		int levelCount = MapReader.getLevelCount();
		for (int i = 0; i < levelCount; i++) {
			LevelButton levelButton = new LevelButton(mapScreen.main, mapScreen, i + 1);

			// Every fifth level is shifted 10 down and left. For example, i = 4 (level 5) goes to
			// (x - 10, y - 10).
			if ((i + 1) % 5 != 0) {
				levelButton.setPosition(Data.buttonVec[i].x, Data.buttonVec[i].y);
			} else {
				levelButton.setPosition(Data.buttonVec[i].x - 10, Data.buttonVec[i].y - 10);
			}

			levelButton.getButton().addListener(new LevelButtonListener(levelButton));
			Data.levelButtons.add(levelButton);
			addActor(levelButton);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(Color.WHITE);
		for (int i = 0; i < bgTextures.size; i++) {
			// Treats the visible band as 480 above and below the camera centre. With the camera at
			// y = 4000 the band is 3520 to 4480, so only tile 3 (2880 to 3840) and tile 4 (3840 to
			// 4800) pass the overlap test.
			float camTop = cam.position.y + 480;
			float camBot = cam.position.y - 480;
			if (texturePlace[i] < camTop && texturePlace[i] + HIGHTS[i] > camBot) {
				batch.draw(bgTextures.get(i), 0, texturePlace[i]);
			}
		}

		// Backgrounds are drawn first so the buttons and player appear over them, and the ice
		// effect is drawn over everything.
		super.draw(batch, parentAlpha);
		iceEffect.draw(batch, parentAlpha);
	}

	/**
	 * Total map height from the tile heights: 9 × 960 = 8640.
	 */
	public float getMaptop() {
		float hight = 0;
		for (int i = 0; i < HIGHTS.length; i++) {
			hight += HIGHTS[i];
		}
		return hight;
	}

	@Override
	public void clear() {
		super.clear();
		// After this the fields are null, so draw or dealCloud would fail. Clearing bgTextures
		// only drops the references; the textures remain held by the asset manager.
		mapScreen = null;
		bgTextures.clear();
		bgTextures = null;
		stage = null;
		cam = null;
	}

	/**
	 * Forwards clicks on the button inside a LevelButton to LevelButton.click.
	 */
	class LevelButtonListener extends ClickListener {
		LevelButton levelButton;

		public LevelButtonListener(LevelButton levelButton) {
			this.levelButton = levelButton;
			// Centres the origin, so any scaling or rotation of the button pivots around its
			// middle.
			levelButton.setOrigin(levelButton.getWidth() / 2, levelButton.getHeight() / 2);
		}

		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			levelButton.click();
		}
	}

}
