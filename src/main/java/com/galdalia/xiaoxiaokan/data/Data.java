/*
 * Holds the game's shared state as public static fields, with no methods and no initialiser. Each
 * field starts at its Java default (0, false or null) until other code assigns it, and every
 * reader sees the same values.
 */
package com.galdalia.xiaoxiaokan.data;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.galdalia.xiaoxiaokan.entity.LevelButton;
import com.galdalia.xiaoxiaokan.utils.PayUtil;

public class Data {
	// 游戏内通用数据
	public static PayUtil.PlatformType platform;// 平台
	public static int levelCount;// 关卡数目
	public static int currlevel;// 当前关卡
	public static Array<LevelButton> levelButtons;// 主界面关卡按钮
	public static boolean notClear;// 清零按钮
	public static Vector2[] buttonVec;// 关卡图标排列轨迹

	public static boolean isMusicOn;// 音乐开关
	public static boolean isSoundOn;// 音效开关
	public static boolean isNewComer;// 是否是新人
	public static boolean fristIntoMap;// 是否第一次进地图
	public static int coin;// 金币
	public static int dayNumSum;// 每日签到
	public static int today;// 今天日期
	public static int yesterday;// 昨天日期
	public static int[] starCount;// 关卡是否通关(获得的星星数)
	public static DialogType lastType;// 上次弹出的界面(新人教学)
	public static int life;// 体力
	public static int lifeUpper;

	public static int lastLoginDate; // 上次登录时间
	/**
	 * Board loops i over col and j over row, so board arrays must be indexed [col][row].
	 */
	public static int col;
	public static int row;
	public static int prop1;
	public static int prop2;
	public static int prop3;
	public static int prop4;

}
