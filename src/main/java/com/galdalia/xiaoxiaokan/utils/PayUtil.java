/*
 * Picks the billing platform from the SIM operator code and routes payment requests. Only EWo
 * reaches WoUtil; every other platform reports failure at once.
 */
package com.galdalia.xiaoxiaokan.utils;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.dravora.WoUtil;
import com.galdalia.xiaoxiaokan.data.Data;

/**
 * 支付：联通平台交给 WoUtil，其它平台没有计费 SDK，一律未支付
 */
public class PayUtil {

	/** 顺序即 WoUtil 数组的下标 */
	public enum PayType {
		gift, price2, price4, price6, price10, price15, newComerGift, addDiamond10, addDiamond15
	}

	/** ENone 无运营商，EHe 移动，EMm 移动 MM，EWo 联通 */
	public enum PlatformType {
		ENone, EHe, EMm, EWo
	}

	public interface IPayCallback {
		void onPayFinish(boolean isPayOk);
	}

	/** 按 SIM 卡运营商判断平台 */
	public static PlatformType getPlatformType(Activity activity) {
		TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = manager.getSimOperator();
		// Three operator codes map to EWo and three to EHe; any other value gives ENone.
		if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
			return PlatformType.EWo;
		}
		if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
			return PlatformType.EHe;
		}
		return PlatformType.ENone;
	}

	public static void pay(Activity activity, PayType payType, IPayCallback callback) {
		if (Data.platform == PlatformType.EWo) {
			WoUtil.pay(activity, payType, callback);
		} else {
			// The callback runs on the calling thread before pay returns, so EHe and EMm are
			// treated as unpaid as well.
			callback.onPayFinish(false);
		}
	}
}
