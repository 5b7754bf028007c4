package com.zennobex.android.xolcnzhkz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import host.AppRun;
import host.GameStart;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KZPurchaseTest {
	static final String ORDER = "g1,a1,s1,acc1,role1,6.00,gold,http://cb.example/,chan7,u1";
	static final String[] NO_AD = { "0", "", "", "99", "0", "", "", "", "", "0" };

	@Rule
	public final AppRun appRun = new AppRun();

	boolean asked(String request) {
		return GameStart.payServer.requests.stream().anyMatch(r -> r.startsWith(request));
	}

	@Test
	public void payPostsTheSignedOrderToTheWalletPageWhoseScriptClosesIt() throws Exception {
		Application app = GameStart.serve(NO_AD);
		AppRun.game(null, ORDER);
		assertTrue(GameStart.run(10, () -> asked("/pay/queryOrdersStatus {payIds=P1}")));

		assertTrue(GameStart.payServer.requests.get(0).matches("/pay/getPayid \\{.*gameid=g1.*device_type=ANDK.*"));
		assertEquals(1, GameStart.payServer.signed.size());
		assertTrue(new File(app.getFilesDir(), "kzpurchasehistory.dat").exists());
	}

	@Test
	public void errorsRetryCancelAndBackKey() throws Exception {
		GameStart.serve(NO_AD);
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		AppRun.game(null, ORDER);
		assertTrue(GameStart.run(10, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络错误！", shadowOf(error).getMessage().toString());
		System.setProperty("http.proxyPort", port);
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(GameStart.run(10, () -> GameStart.payServer.signed.size() == 1));

		ServerSocket silent = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
		KZPurchase.payPurchase("g1", "a1", "s1", "acc1", "role1", "1.00", "gem", "", "chan7", "u2");
		ActivityController<KZPurchase> purchase = Robolectric.buildActivity(KZPurchase.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		((ProgressDialog) ShadowDialog.getLatestDialog()).cancel();
		GameStart.run(0.2, () -> false);
		AlertDialog cancel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要取消购买吗？", shadowOf(cancel).getMessage().toString());
		cancel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		GameStart.run(0.2, () -> false);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		purchase.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(purchase.get().isFinishing());
		int shown = ShadowDialog.getShownDialogs().size();
		purchase.pause().stop().destroy();
		silent.close();
		GameStart.run(1, () -> false);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		System.setProperty("http.proxyPort", port);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void ordersArePolledUntilPaidThenReachTheGameAndAreKeptAcrossRuns() throws Exception {
		Application app = GameStart.serve(NO_AD);
		Intent intent = new Intent(app, GameActivity.class).putExtra("order", ORDER).putExtra("interval", 1).putExtra("tries", 5);
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();
		assertTrue(GameStart.run(10, () -> asked("/pay/queryOrdersStatus {payIds=P1}")));
		GameStart.payServer.setStatus("P1", 1);
		assertTrue(GameStart.run(10, () -> asked("/pay/payComplete {payId=P1}")));

		KZPurchase.payPurchase("g1", "a1", "s1", "acc1", "role1", "1.00", "gem", "", "chan7", "u2");
		assertTrue(GameStart.run(10, () -> asked("/pay/queryOrdersStatus {payIds=P2}")));
		game.pause().stop().destroy();
		Field orders = KZPurchase.class.getDeclaredField("mOrderList");
		orders.setAccessible(true);
		((Map<String, ?>) orders.get(null)).clear();

		GameStart.payServer.setStatus("P2", -2);
		intent.removeExtra("order");
		Robolectric.buildActivity(GameActivity.class, intent).setup();
		assertTrue(GameStart.run(10, () -> asked("/pay/payComplete {payId=P2}")));
	}
}
