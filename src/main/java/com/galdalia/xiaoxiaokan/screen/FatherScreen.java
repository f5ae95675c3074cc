/*
 * Gives every screen the same frame. show builds three 540x960 stretched stages and routes input
 * to the dialog stage before the main one. resize keeps all three matched to the window, and hide
 * disposes them together with every texture, font and particle effect the screen loaded through
 * its getters. Subclasses draw the stages themselves after render clears the screen. setPay and
 * changeScreen only record a payment result or a screen change, for the subclass to act on in a
 * later frame.
 */
package com.galdalia.xiaoxiaokan.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.galdalia.xiaoxiaokan.entity.CommonDialog;
import com.galdalia.xiaoxiaokan.entry.GameMain;
import com.galdalia.xiaoxiaokan.extend.ProcessEx.ProcessType;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.utils.PayUtil.PayType;

/**
 * 所有界面的父类：三个舞台（主界面、弹框、提示）、输入、支付结果和本界面自己加载的资源
 */
public abstract class FatherScreen implements Screen {
	public GameMain main;
	public ProcessType processType;
	/**
	 * toastStage is left out of the input multiplexer, so toasts never receive touches.
	 */
	public Stage mainStage, dialogStage, toastStage;
	public InputMultiplexer input;
	public CommonDialog commonDialog;
	PayType payType;
	boolean isPayOk;
	/**
	 * Set by changeScreen; a subclass's render switches to nextScreen once this is true.
	 */
	boolean isChangeScreen;
	Screen nextScreen;
	private ObjectMap<String, TextureEx> textures = new ObjectMap<String, TextureEx>();
	private ObjectMap<String, BitmapFont> fonts = new ObjectMap<String, BitmapFont>();
	private ObjectMap<String, ParticleEffect> effects = new ObjectMap<String, ParticleEffect>();
	private ObjectMap<String, ParticleEffectPool> pools = new ObjectMap<String, ParticleEffectPool>();

	public FatherScreen(GameMain main, ProcessType processType) {
		this.main = main;
		this.processType = processType;
	}

	@Override
	public void show() {
		mainStage = new Stage(new StretchViewport(540, 960));
		dialogStage = new Stage(new StretchViewport(540, 960));
		toastStage = new Stage(new StretchViewport(540, 960));
		// 弹框舞台在前，弹框出现时先收到触摸
		input = new InputMultiplexer(dialogStage, mainStage);
		Gdx.input.setInputProcessor(input);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void resize(int width, int height) {
		mainStage.getViewport().update(width, height);
		dialogStage.getViewport().update(width, height);
		toastStage.getViewport().update(width, height);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
		// Game.setScreen calls hide on the outgoing screen, so leaving a screen frees all it
		// created; a later show builds the stages anew, and the getters reload assets on demand.
		dispose();
	}

	@Override
	public void dispose() {
		mainStage.dispose();
		dialogStage.dispose();
		toastStage.dispose();
		for (TextureEx texture : textures.values()) {
			texture.dispose();
		}
		textures.clear();
		for (BitmapFont font : fonts.values()) {
			font.dispose();
		}
		fonts.clear();
		for (ParticleEffect effect : effects.values()) {
			effect.dispose();
		}
		effects.clear();
		pools.clear();
	}

	/** 支付结果在下一帧由 payDeal 处理 */
	public void payDeal() {
	}

	public void setPay(boolean isPayOk, PayType payType) {
		this.isPayOk = isPayOk;
		this.payType = payType;
	}

	public void changeScreen(boolean isChangeScreen, Screen nextScreen) {
		this.isChangeScreen = isChangeScreen;
		this.nextScreen = nextScreen;
	}

	/** 本界面自己的纹理（不在 AssetManager 里），界面隐藏时释放 */
	public TextureEx getTexture(String path) {
		TextureEx texture = textures.get(path);
		if (texture == null) {
			// Example: asking twice for the same path returns the same texture, read from the
			// internal files only once.
			texture = new TextureEx(Gdx.files.internal(path));
			textures.put(path, texture);
		}
		return texture;
	}

	public BitmapFont getBitmapFont(String path) {
		BitmapFont font = fonts.get(path);
		if (font == null) {
			font = new BitmapFont(Gdx.files.internal(path));
			fonts.put(path, font);
		}
		return font;
	}

	/** 每个粒子文件一个对象池，取出的粒子已经开始播放 */
	public ParticleEffect getParticle(String effectFile, String imagesDir, int initialCapacity, int max) {
		// initialCapacity and max only take effect on the first call for a file, when its pool is
		// made.
		ParticleEffectPool pool = pools.get(effectFile);
		if (pool == null) {
			ParticleEffect effect = new ParticleEffect();
			effect.load(Gdx.files.internal(effectFile), Gdx.files.internal(imagesDir));
			// The loaded template is kept so dispose can release it.
			effects.put(effectFile, effect);
			pool = new ParticleEffectPool(effect, initialCapacity, max);
			pools.put(effectFile, pool);
		}
		// obtain 会重置粒子，取出即开始播放
		return pool.obtain();
	}

	/** 点 (x, y)（actor 的坐标）是否落在 bound 的矩形里 */
	public boolean isOnBound(Actor actor, Actor bound, float x, float y) {
		// Going through stage coordinates lets the two actors sit under different parents; for
		// example, a 100x50 bound whose corner is at stage (20, 30) and a point at stage (50, 40)
		// gives local (30, 10), which is inside.
		Vector2 point = bound.stageToLocalCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
		return point.x >= 0 && point.x < bound.getWidth() && point.y >= 0 && point.y < bound.getHeight();
	}
}
