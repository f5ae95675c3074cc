/*
 * Names each screen and dialog flow; every screen stores one as processType, and GameMain starts
 * with NULL.
 */
package com.galdalia.xiaoxiaokan.extend;

/**
 * 游戏流程（界面与弹框）的类型
 */
public class ProcessEx {
	public enum ProcessType {
		NULL, STARTSCREEN, MAPSCREEN, GAMESCREEN,
		startDialog, loginDialog, giftDialog, newComer, diamondShopDialog, propShopDialog, lifeDialog,
		pass, failed, pause, help, addStep
	}
}
