/*
 * Stand-in for the China Unicom billing SDK (com.unicom.dcLoader), which is not available here.
 * Billing is not rebuilt: every payment is answered as unpaid (flag 2) with the pay code it was
 * given, so nothing is granted without paying. Only a test's own call to answerPaid makes it
 * answer paid (flag 1).
 */
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
	private static Utils instance;
	private boolean paid;

	public static Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	/** For tests only: the answer that later payments get. */
	public void answerPaid(boolean paid) {
		this.paid = paid;
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		listener.PayResult(payCode, paid ? 1 : 2, 0, paid ? "paid" : "unpaid");
	}

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int flag2, String desc);
	}
}
