/*
 * Starts a payment through the Utils singleton, choosing an alias code by the PayType's enum
 * position, and passes a success flag to the caller's callback when the result listener fires.
 */
package com.dravora;

import android.app.Activity;

import com.galdalia.xiaoxiaokan.utils.PayUtil;
import com.unicom.dcLoader.Utils;

public class WoUtil {

	private static String PROP_DESC[] = {"超值大礼包", 
			 "28个钻石", "68个钻石",
			"98个钻石", "178个钻石",
			"288个钻石", "新手礼包", 
			"178个钻石", "288个钻石"};
	/**
	 * Indexed by PayType ordinal, so entry order must follow the enum; for example, ordinal 7
	 * sends "005".
	 */
	private static String PROP_ALIAS[] = {"001", "002", "003", "004", "005",
		"006", "", "005", "006", };
	
	public static void init(Activity activity) {
		LogS.d("MyTag", "WoUtil init");
	}
	
	public static void pay(Activity activity, PayUtil.PayType payType, final PayUtil.IPayCallback callback) {
		LogS.d("MyTag", "WoUtil pay");
		
		String propAilas = PROP_ALIAS[payType.ordinal()];
		Utils.getInstances().pay(activity, propAilas, new Utils.UnipayPayResultListener() {
			
			@Override
			public void PayResult(String paycode, int flag, int flag2, String desc) {
				LogS.d("MyTag", "paycode = " + paycode);
				LogS.d("MyTag", "flag = " + flag);
				LogS.d("MyTag", "desc = " + desc);
				boolean isSucc = false;
				// Only flag 1 counts as success; any other flag reports false.
				switch (flag) {
				case 1:
					// 计费成功
					isSucc = true;
					break;

				default:
					break;
				}

				if (callback != null) {
					callback.onPayFinish(isSucc);
				}
				
			}
		});
		
	}
	
}
