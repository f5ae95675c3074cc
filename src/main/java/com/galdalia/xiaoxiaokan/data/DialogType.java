/*
 * Lists the kinds of popup dialog; Data.lastType stores one of them.
 */
package com.galdalia.xiaoxiaokan.data;

public enum DialogType {
	diamondShop,propShop,lifeShop,gift,login,
	pass,failed,addStep,pause,lineGift,bombGift,sameColorGift,addStepGift,
	addDiamond,unLockLevel,newComer,help;
}
