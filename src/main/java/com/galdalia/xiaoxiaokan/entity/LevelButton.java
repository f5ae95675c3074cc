/*
 * Builds one level marker for the map. Its look comes from the saved star count: -1 is locked, 0
 * is the current level, and 1 to 3 are completed with that many stars. click() plays a bounce and
 * then opens the start dialog or a locked-level toast. Once setInTo(true) is called, the next
 * act() stops the music and switches to the game screen for this level. draw() skips markers far
 * from the camera and paints the star slots under the button. changeButtonToCurr() rebuilds a
 * locked marker as the current one.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.entry.GameMain;
import com.galdalia.xiaoxiaokan.extend.ProcessEx;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.FatherScreen;
import com.galdalia.xiaoxiaokan.screen.GameScreen;
import com.galdalia.xiaoxiaokan.screen.MapScreen;
import com.galdalia.xiaoxiaokan.utils.Dialog;
import com.galdalia.xiaoxiaokan.utils.InfoToast;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;

public class LevelButton extends Group {
	private ImageButton button;
	private boolean inTo = false;
	boolean once = true;
	boolean oneceClick = true;
	private GameMain main;
	private FatherScreen screen;
	private int star;
	private int id;
	private Drawable starDrawable;
	private Drawable starDrawable2;

	private Image lightImage;
	private Label idLabel;

	public LevelButton(GameMain main, FatherScreen screen, int id) {
		this.main = main;
		this.screen = screen;
		// Level ids start at 1, so id 1 reads starCount[0]. The star value must be set before
		// createButtonByStar, which picks the texture from it.
		this.star = Data.starCount[id - 1];
		this.id = id;

		starDrawable = new TextureRegionDrawable(new TextureRegion(main.getManager().get("mapData/star.bin", TextureEx.class)));
		starDrawable2 = new TextureRegionDrawable(new TextureRegion(main.getManager().get("mapData/star2.bin", TextureEx.class)));

		createButtonByStar();

		// The button must already exist here, because the 140x140 light is centred on it. The
		// light turns a full circle every 2 seconds and is added only for the current level.
		lightImage = new Image((main.getManager().get("mapData/light.bin", TextureEx.class)));
		lightImage.setSize(140, 140);
		lightImage.setPosition(-lightImage.getWidth() / 2 + button.getWidth() / 2, -lightImage.getHeight() / 2 + button.getHeight() / 2);
		lightImage.setOrigin(lightImage.getWidth() / 2, lightImage.getHeight() / 2);
		lightImage.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(360, 2))));

		if (star == 0) {
			addActor(lightImage);
		}
		addActor(button);
		idLabel = new Label(String.valueOf(id), new Label.LabelStyle(main.getManager().get("font/map.fnt", BitmapFont.class), Color.BLACK));
		// The label is centred horizontally by its preferred width, and vertically by the scaled
		// glyph height plus 5.
		idLabel.setPosition((button.getWidth() / 2 - idLabel.getPrefWidth() / 2), (button.getHeight() / 2 - new GlyphLayout(idLabel.getStyle().font, idLabel.getText()).height * idLabel.getFontScaleY() / 2 + 5));
		addActor(idLabel);

		setSize(button.getWidth(), button.getHeight());
	}

	private void createButtonByStar() {
		// Every fifth level (5, 10, …) gets a button forced to 65x65. The others keep their
		// texture's natural size, which is why the star offsets in draw() differ between the two
		// cases.
		if (id % 5 != 0) {
			switch (star) {
			case -1:
				button = new ImageButton(new TextureRegionDrawable(new TextureRegion((Texture) main.getManager().get("mapData/notbutton.bin"))));
				break;
			case 0:
				button = new ImageButton(new TextureRegionDrawable(new TextureRegion((Texture) main.getManager().get("mapData/currbutton.bin"))));
				break;
			default:
				button = new ImageButton(new TextureRegionDrawable(new TextureRegion((Texture) main.getManager().get("mapData/completebutton.bin"))));
				break;
			}
		} else {
			TextureRegionDrawable trd;
			switch (star) {
			case -1:
				trd = new TextureRegionDrawable(new TextureRegion((Texture) main.getManager().get("mapData/notbutton.bin")));
				break;
			case 0:
				trd = new TextureRegionDrawable(new TextureRegion((Texture) main.getManager().get("mapData/currbutton.bin")));
				break;
			default:
				trd = new TextureRegionDrawable(new TextureRegion((Texture) main.getManager().get("mapData/completebutton.bin")));
				break;
			}
			trd.setMinHeight(65);
			trd.setMinWidth(65);
			button = new ImageButton(trd);
			button.setSize(65, 65);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// The once flag makes sure a new GameScreen is created only once, even though inTo stays
		// true on later frames.
		if (inTo && once) {
			once = false;
			SoundUtil.stopMusic();
			screen.changeScreen(true, new GameScreen(main, ProcessEx.ProcessType.GAMESCREEN, id));
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		float top = screen.mainStage.getCamera().position.y + 480;
		float bot = screen.mainStage.getCamera().position.y - 480;
		// Culls markers outside 480 units above or below the camera centre. Example: camera y 1000
		// gives top 1480 and bottom 520; a 65-high marker at y 455 or lower is skipped, and one at
		// y 1470 is drawn because 1450 < 1480.
		if (getY() - 20 >= top || getY() <= bot - getHeight()) {
			return;
		}
		super.draw(batch, parentAlpha);
		// empty star slots for levels that are not fully starred
		switch (star) {
		// Levels with fewer than three stars get three empty slots, which the earned stars then
		// cover. Three-star levels skip this. Locked levels (-1) draw no slots at all.
		case 0:
		case 1:
		case 2:
			if (id % 5 != 0) {
				starDrawable2.draw(batch, -17 + getX(), -15 + getY(), starDrawable.getMinWidth(), starDrawable.getMinHeight());
				starDrawable2.draw(batch, 8 + getX(), -15 + getY(), starDrawable.getMinWidth(), starDrawable.getMinHeight());
				starDrawable2.draw(batch, 50 - 17 + getX(), -15 + getY(), starDrawable.getMinWidth(), starDrawable.getMinHeight());
			} else {
				starDrawable2.draw(batch, -8 + getX(), -15 + getY(), starDrawable.getMinWidth(), starDrawable.getMinHeight());
				starDrawable2.draw(batch, 17 + getX(), -15 + getY(), starDrawable.getMinWidth(), starDrawable.getMinHeight());
				starDrawable2.draw(batch, 42 + getX(), -15 + getY(), starDrawable.getMinWidth(), starDrawable.getMinHeight());
			}
			break;
		default:
			break;
		}
		// earned stars, filled from the right slot down to the left one
		switch (star) {
		// Example: star 2 enters at case 2 and falls through to case 1, filling the middle and
		// left slots while the right slot stays empty.
		case 3:
			if (id % 5 != 0) {
				starDrawable.draw(batch, 50 - 17 + getX(), -15 + getY(), starDrawable.getMinWidth(), starDrawable.getMinHeight());
			} else {
				starDrawable.draw(batch, 42 + getX(), -15 + getY(), starDrawable.getMinWidth(), starDrawable.getMinHeight());
			}
			// fall through
		case 2:
			if (id % 5 != 0) {
				starDrawable.draw(batch, 8 + getX(), -15 + getY(), starDrawable.getMinWidth(), starDrawable.getMinHeight());
			} else {
				starDrawable.draw(batch, 17 + getX(), -15 + getY(), starDrawable.getMinWidth(), starDrawable.getMinHeight());
			}
			// fall through
		case 1:
			if (id % 5 != 0) {
				starDrawable.draw(batch, -17 + getX(), -15 + getY(), starDrawable.getMinWidth(), starDrawable.getMinHeight());
			} else {
				starDrawable.draw(batch, -8 + getX(), -15 + getY(), starDrawable.getMinWidth(), starDrawable.getMinHeight());
			}
			break;
		default:
			break;
		}
	}

	// 0 可进入 1 不可进入
	public int ableIn() {
		// Only the locked state (-1) blocks entry; current and completed levels both return 0.
		if (getStar() == -1) {
			return 1;
		}
		return 0;
	}

	public void click() {
		// oneceClick blocks further clicks during the 0.3-second bounce. It is set back to true
		// only inside the final run step, after the dialog or toast is shown.
		if (oneceClick) {
			SoundUtil.click(screen.main.getManager());
			oneceClick = false;
			setOrigin(button.getWidth() / 2, button.getHeight() / 2);
			addAction(Actions.sequence(Actions.scaleTo(0.7f, 0.7f, 0.1f), Actions.scaleTo(1.2f, 1.2f, 0.1f), Actions.scaleTo(1, 1, 0.1f), Actions.run(new Runnable() {
				@Override
				public void run() {
					if (ableIn() == 0) {
						Dialog.show(screen, new MapDialog(screen).getStartDialog(id), 500, 600, ProcessEx.ProcessType.startDialog);
					} else if (ableIn() == 1) {
						InfoToast.show(screen, "需要先通关前面关卡");
					}
					oneceClick = true;
				}
			})));
		}
	}

	@Override
	public void clear() {
		super.clear();
		button.clear();
		button = null;
		starDrawable = null;
		starDrawable2 = null;
		main = null;
	}

	public void changeButtonToCurr() {
		// The screen must be a MapScreen here, because the new button's listener comes from its
		// levelMap. The label moves onto the new button, and libGDX detaches it from this group
		// when it is re-parented. The light is added before the button so it is drawn behind it.
		removeActor(button);
		setStar(0);
		createButtonByStar();
		button.addListener(((MapScreen) screen).levelMap.new LevelButtonListener(this));
		button.addActor(idLabel);
		addActor(lightImage);
		addActor(button);
	}

	public boolean isInTo() {
		return inTo;
	}

	public void setInTo(boolean inTo) {
		this.inTo = inTo;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ImageButton getButton() {
		return button;
	}

	public void setButton(ImageButton button) {
		this.button = button;
	}

}
