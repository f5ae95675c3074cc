/*
 * Serves the level map's data: a fixed count of 120 levels, button positions read from
 * file/place.json on every call, and per-level star states kept in preferences under the keys
 * "star1" to "star120". init must run before any star method is called.
 */
package com.galdalia.xiaoxiaokan.utils;

import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import org.json.JSONArray;

/**
 * 地图数据：关卡数目、关卡按钮的位置（file/place.json）和每关的星星（存档）
 */
public class MapReader {
	private static final int LEVEL_COUNT = 120;
	private static SharedPreferences sp;

	/** 星星与其它进度存在同一个存档里 */
	public static void init(SharedPreferences preferences) {
		sp = preferences;
	}

	public static int getLevelCount() {
		return LEVEL_COUNT;
	}

	/** 下标为关卡号 - 1 */
	public static Vector2[] getLevelPlace() {
		Vector2[] places = new Vector2[LEVEL_COUNT];
		try {
			JSONArray array = new JSONArray(Gdx.files.internal("file/place.json").readString());
			for (int i = 0; i < LEVEL_COUNT; i++) {
				JSONArray place = array.getJSONArray(i);
				places[i] = new Vector2(place.getInt(0), place.getInt(1));
			}
		} catch (Exception e) {
			// A file with fewer than 120 entries, or a value that is not a number, fails here with
			// the file named.
			throw new IllegalStateException("file/place.json", e);
		}
		return places;
	}

	/** 每关：-1 未开启，0 已开启未通关，1 到 3 最好成绩的星星数；新游戏只开启第一关 */
	public static int[] getStarCount() {
		int[] count = new int[LEVEL_COUNT];
		for (int i = 0; i < LEVEL_COUNT; i++) {
			count[i] = sp.getInt("star" + (i + 1), i == 0 ? 0 : -1);
		}
		return count;
	}

	/** level 从 1 开始 */
	public static void setStarInLevel(int level, int stars) {
		sp.edit().putInt("star" + level, stars).commit();
	}

	public static int getStarSum() {
		int sum = 0;
		for (int star : getStarCount()) {
			// Locked (-1) and unplayed (0) levels add nothing; for example, states 3, 1, 0, -1 sum
			// to 4.
			if (star > 0) {
				sum += star;
			}
		}
		return sum;
	}
}
