/*
 * Called once the dialog has left, by Dialog.dismiss when one is given.
 */
package com.galdalia.xiaoxiaokan.utils;

/**
 * 弹框消失（或引导结束）之后要做的下一步
 */
public interface NextOperate {
	void nextDone();
}
