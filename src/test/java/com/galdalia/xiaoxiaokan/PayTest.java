/*
 * Checks purchases on the platform picked from the SIM operator. A Robolectric shadow sets the
 * operator before play starts, and the payment library's Utils answers unpaid or paid through
 * answerPaid. Diamonds and gift contents count only once a payment is answered as paid. The After
 * hook resets the answer to unpaid for the next test.
 */
package com.galdalia.xiaoxiaokan;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.entity.DiamondShopDialog;
import com.galdalia.xiaoxiaokan.screen.MapScreen;
import com.galdalia.xiaoxiaokan.utils.PayUtil.PlatformType;
import com.unicom.dcLoader.Utils;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends GameRun {

	@After
	public void unpaidAgain() {
		Utils.getInstances().answerPaid(false);
	}

	/**
	 * Opens the diamond shop with front child 1 and buys its first row. It lets two frames pass
	 * for the payment answer, then closes the shop with child 4 and waits for an empty dialog
	 * stage.
	 */
	private void buyDiamonds(MapScreen map) throws Exception {
		tap(map.mapFrontGroup.getChild(1));
		DiamondShopDialog shop = dialogOf(DiamondShopDialog.class);
		Group item = (Group) ((Group) ((ScrollPane) shop.getChild(5)).getActor()).getChild(0);
		tap(item.getChild(item.getChildren().size - 1));
		frames(2);
		tap(shop.getChild(4));
		until("the shop to close", () -> map.dialogStage.getActors().size == 0);
	}

	@Test
	public void unicomPurchasesGoThroughWoUtilAndGrantOnlyWhenPaid() throws Throwable {
		// The operator is set before play, so the game picks the EWo platform at start.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
		play(() -> {
			MapScreen map = toMap();
			assertEquals(PlatformType.EWo, Data.platform);
			// no new-comer gift on this platform: the front stage holds only the top bar
			assertEquals(1, map.frontStage.getActors().size);
			buyDiamonds(map);
			assertEquals(50, Data.coin);
			// The unpaid buy left coin at 50. Once payment is answered as paid, 50 + 288 = 338.
			Utils.getInstances().answerPaid(true);
			// 288 diamonds for 15 yuan
			buyDiamonds(map);
			assertEquals(338, Data.coin);
			tap(map.mapFrontGroup.getChild(3));
			Group gift = dialogOf(Group.class);
			tap(gift.getChild(gift.getChildren().size - 2));
			until("the gift to close", () -> map.dialogStage.getActors().size == 0);
			// The paid gift adds 200 diamonds (338 to 538) plus props and lives, and all of them
			// are saved.
			assertEquals(538, Data.coin);
			assertEquals(5, Data.prop1);
			assertEquals(5, Data.prop4);
			assertEquals(11, Data.life);
			assertEquals(538, sp().getInt("coin", 0));
			assertEquals(5, sp().getInt("prop3", 0));
			assertEquals(11, sp().getInt("life", 0));
		});
	}
}
