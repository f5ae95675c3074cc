/*
 * Loads and plays the game's audio through the shared AssetManager. load queues every effect in
 * SOUNDS and both music tracks. Each named method plays one effect by file name, and lobbyBg and
 * gameBg switch the single looping background track. Data.isSoundOn and Data.isMusicOn are read at
 * each call, so a change to either only affects the next play.
 */
package com.galdalia.xiaoxiaokan.utils;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.galdalia.xiaoxiaokan.data.Data;

/**
 * 音效（sound/名字.wav，只在音效开着时播放）和背景音乐（music/，只在音乐开着时循环播放）
 */
public class SoundUtil {
	private static final String[] SOUNDS = { "select", "error", "propLine", "propBomb", "propSameColor", "newProp", "normalCrush",
			"stoneCrush", "jellyCrush", "praise1", "praise2", "praise3", "praise4", "useStep",
			"lightStar", "bonusTime", "line", "sameColor", "bomb", "pass", "click",
			"fillStar", "autoTip", "resetItem", "reduceLife" };
	private static final String LOBBY_BG = "music/lobbyBg.wav";
	private static final String GAME_BG = "music/gameBg.wav";
	/**
	 * The track last chosen; playMusic stops it before switching to a different one.
	 */
	private static Music music;

	public enum SoundType {
		select, error, propLine, propBomb, propSameColor, newProp, normalCrush, stoneCrush, jellyCrush,
		praise1, praise2, praise3, praise4, useStep, lightStar, bonusTime, line, sameColor, bomb, pass
	}

	/** 把所有音效和两段音乐加入加载队列 */
	public static void load(AssetManager manager) {
		// Clearing it means the next playMusic will not call stop on a track from before this
		// load.
		music = null;
		for (String name : SOUNDS) {
			// Each name becomes a path such as sound/click.wav, which is the path play later looks
			// up.
			manager.load("sound/" + name + ".wav", Sound.class);
		}
		manager.load(LOBBY_BG, Music.class);
		manager.load(GAME_BG, Music.class);
	}

	private static void play(AssetManager manager, String name) {
		if (Data.isSoundOn) {
			// manager.get throws if the effect has not finished loading, so effects only play once
			// the manager's loading is done.
			manager.get("sound/" + name + ".wav", Sound.class).play();
		}
	}

	public static void select(AssetManager manager) {
		play(manager, "select");
	}

	public static void error(AssetManager manager) {
		play(manager, "error");
	}

	public static void propLine(AssetManager manager) {
		play(manager, "propLine");
	}

	public static void propBomb(AssetManager manager) {
		play(manager, "propBomb");
	}

	public static void propSameColor(AssetManager manager) {
		play(manager, "propSameColor");
	}

	public static void newProp(AssetManager manager) {
		play(manager, "newProp");
	}

	public static void normalCrush(AssetManager manager) {
		play(manager, "normalCrush");
	}

	public static void stoneCrush(AssetManager manager) {
		play(manager, "stoneCrush");
	}

	public static void jellyCrush(AssetManager manager) {
		play(manager, "jellyCrush");
	}

	public static void praise1(AssetManager manager) {
		play(manager, "praise1");
	}

	public static void praise2(AssetManager manager) {
		play(manager, "praise2");
	}

	public static void praise3(AssetManager manager) {
		play(manager, "praise3");
	}

	public static void praise4(AssetManager manager) {
		play(manager, "praise4");
	}

	public static void useStep(AssetManager manager) {
		play(manager, "useStep");
	}

	public static void lightStar(AssetManager manager) {
		play(manager, "lightStar");
	}

	public static void bonusTime(AssetManager manager) {
		play(manager, "bonusTime");
	}

	public static void line(AssetManager manager) {
		play(manager, "line");
	}

	public static void sameColor(AssetManager manager) {
		play(manager, "sameColor");
	}

	public static void bomb(AssetManager manager) {
		play(manager, "bomb");
	}

	public static void pass(AssetManager manager) {
		play(manager, "pass");
	}

	public static void click(AssetManager manager) {
		play(manager, "click");
	}

	public static void fillStar(AssetManager manager) {
		play(manager, "fillStar");
	}

	public static void autoTip(AssetManager manager) {
		play(manager, "autoTip");
	}

	public static void resetItem(AssetManager manager) {
		play(manager, "resetItem");
	}

	public static void reduceLife(AssetManager manager) {
		play(manager, "reduceLife");
	}

	public static void lobbyBg(AssetManager manager) {
		playMusic(manager.get(LOBBY_BG, Music.class));
	}

	public static void gameBg(AssetManager manager) {
		playMusic(manager.get(GAME_BG, Music.class));
	}

	private static void playMusic(Music next) {
		// With music off nothing changes here, so a track that is already playing keeps playing
		// until stopMusic.
		if (Data.isMusicOn) {
			// Asking for the track already playing just keeps it going; a different track stops
			// the old one first.
			if (music != null && music != next) {
				music.stop();
			}
			music = next;
			music.setLooping(true);
			music.play();
		}
	}

	public static void stopMusic() {
		if (music != null) {
			// The reference is kept, so a later playMusic with the same track restarts it without
			// another stop.
			music.stop();
		}
	}
}
