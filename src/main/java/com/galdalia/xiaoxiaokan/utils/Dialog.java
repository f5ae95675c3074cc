/*
 * Tracks one dialog at a time. show wraps the given group in a full-stage container over a
 * translucent shade, adds it to the screen's dialog stage and slides the group from the top edge
 * to the centre. dismiss slides it back up, removes the container and then runs an optional next
 * step. InfoToast shares the mask texture.
 */
package com.galdalia.xiaoxiaokan.utils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.galdalia.xiaoxiaokan.extend.ProcessEx.ProcessType;
import com.galdalia.xiaoxiaokan.screen.FatherScreen;

/**
 * 弹框：同一时间只显示一个，居中，下面铺一层半透明遮罩挡住所有触摸
 */
public class Dialog {
	private static Group shown;
	private static Texture mask;
	private static Application maskOwner;

	public static void show(FatherScreen screen, Group group, float width, float height, ProcessType type) {
		if (shown != null) {
			// A dialog that is already up is removed at once, without its exit slide.
			shown.remove();
		}
		shown = new Group();
		shown.setSize(540, 960);
		Image shade = new Image(getMask());
		shade.setSize(540, 960);
		shown.addActor(shade);
		// The group must stay the second child, because dismiss finds it with getChild(1).
		shown.addActor(group);
		shown.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Claiming every touch stops the multiplexer from passing it on to the main stage.
				return true;
			}
		});
		screen.dialogStage.addActor(shown);
		float x = 270 - width / 2;
		float y = 480 - height / 2;
		group.setPosition(x, 960);
		group.addAction(Actions.moveTo(x, y, 0.3f, Interpolation.swingOut));
	}

	public static void dismiss() {
		dismiss(null);
	}

	/** 弹框移出屏幕后再执行 next */
	public static void dismiss(final NextOperate next) {
		// 界面已切换（舞台已释放）时没有正在显示的弹框
		if (shown == null || shown.getStage() == null) {
			shown = null;
			return;
		}
		final Group dialog = shown;
		// Cleared before the slide, so a show during it adds a new dialog instead of removing the
		// one that is leaving.
		shown = null;
		Group group = (Group) dialog.getChild(1);
		// Stops an entry slide that is still running so it cannot fight the exit.
		group.clearActions();
		group.addAction(Actions.sequence(Actions.moveTo(group.getX(), 960, 0.2f, Interpolation.swingIn), Actions.run(new Runnable() {
			@Override
			public void run() {
				dialog.remove();
				if (next != null) {
					next.nextDone();
				}
			}
		})));
	}

	/** 半透明黑色遮罩，每个应用只建一次 */
	static Texture getMask() {
		if (mask == null || maskOwner != Gdx.app) {
			Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			pixmap.setColor(0, 0, 0, 0.6f);
			pixmap.fill();
			// The texture is managed and keeps its pixmap, so it can be rebuilt after the GL
			// context is lost; a new Application gets a new texture, because the old one belongs
			// to the previous context.
			mask = new Texture(new PixmapTextureData(pixmap, null, false, false, true));
			maskOwner = Gdx.app;
		}
		return mask;
	}
}
