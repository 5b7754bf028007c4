package com.pack.business.androidrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pack.function.base.ShowPromotionAdHandler;
import com.pack.function.util.ConstantUtil;
import com.zennobex.android.xolcnzhkz.GameActivity;

import host.AdServer;
import host.AppRun;
import host.GameStart;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InvokePackageServiceTest {
	static final String APK = new File("target/app.apk").getAbsolutePath();
	static final String ICON = "file:" + new File("src/main/res/drawable/icon.png").getAbsolutePath();

	@Rule
	public final AppRun appRun = new AppRun();

	static String[] reply(String type, String url, String message, String network, String... ids) {
		return new String[] { type, url, message, network, "0", ids.length > 0 ? ids[0] : "", ids.length > 1 ? ids[1] : "", "", "", "0" };
	}

	@Test
	public void reportSavesTheUserIdAndSendsItWithTheEndTimeOnTheNextRunAndPutsOneShortcut() throws Exception {
		Application app = GameStart.serve(reply("0", "", "", "99"));
		AppRun.game(null, null);
		AppRun.awaitReport();
		AppRun.newProcess();
		AppRun.game("chan7!", null);
		AppRun.awaitReport();

		String[] first = GameStart.adServer.reports.get(0);
		String[] second = GameStart.adServer.reports.get(1);
		assertEquals(Arrays.asList("", "", ""), Arrays.asList(first[0], first[2], first[5]));
		assertEquals(Arrays.asList("user1", "chan7", first[4]), Arrays.asList(second[0], second[2], second[5]));
		assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count());
	}

	@Test
	public void typeThreeSendsTheReportToTheNewServerAndActsOnItsReply() throws Exception {
		AdServer next = new AdServer(reply("0", "", "", "3", "domob-2"));
		GameStart.serve("3", next.url());
		GameActivity game = AppRun.game("chan7!", null);
		AppRun.awaitReport();
		next.stop();

		assertEquals(Arrays.asList(next.url()), ConstantUtil.url);
		assertEquals(1, next.reports.size());
		assertEquals("domob domob-2", ((TextView) AppRun.content(game).getChildAt(1)).getText().toString());
	}

	@Test
	public void theNamedNetworksBannerShowsAtTheBottomAndNetwork99ShowsNone() throws Exception {
		GameStart.serve(reply("0", "", "", "5", "ym-id", "ym-secret"));
		GameActivity game = AppRun.game("chan7!", null);
		AppRun.awaitReport();
		TextView banner = (TextView) AppRun.content(game).getChildAt(1);
		assertEquals("youmi ym-id,ym-secret", banner.getText().toString());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

		AppRun.stop();
		AppRun.newProcess();
		GameStart.serve(reply("0", "", "", "99", "ym-id"));
		game = AppRun.game("chan7!", null);
		AppRun.awaitReport();
		assertEquals(1, AppRun.content(game).getChildCount());
	}

	@Test
	public void typeOneDownloadsTheUpdateAndHandsItToTheInstaller() throws Exception {
		GameStart.serve(reply("1", "file:" + APK, "", "99"));
		AppRun.game(null, null);
		AppRun.awaitReport();

		assertTrue(GameStart.run(5, () -> !GameStart.started.isEmpty()));
		File saved = new File(Environment.getExternalStorageDirectory(), "app.apk");
		assertEquals(new File(APK).length(), saved.length());
		Intent install = GameStart.started.get(0);
		assertEquals(Uri.fromFile(saved), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void typeTwoAsksToDownloadTheUpdateOrLeave() throws Exception {
		GameStart.serve(reply("2", "file:" + APK, "有新版本", "99"));
		GameActivity game = AppRun.game(null, null);
		AppRun.awaitReport();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新版本", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(GameStart.run(5, () -> !GameStart.started.isEmpty()));
		assertEquals("application/vnd.android.package-archive", GameStart.started.get(0).getType());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void openPromotionShowsTheWallForItsTimeOrGivesAButtonThatBringsItBack() throws Exception {
		GameStart.serve(reply("0", "", "", "99"));
		GameActivity game = AppRun.game(null, null);
		String[] shoot = { "http://promotion.example/", ICON, "0" };
		InvokePackageService.openPromotion(game, shoot, new String[] { "1", "2" }, null);
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout wall = ShowPromotionAdHandler.wall;
		assertEquals(View.VISIBLE, wall.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, wall.getVisibility());

		InvokePackageService.isOpenWall = "";
		InvokePackageService.openPromotion(game, shoot, new String[] { "2", ICON, "0" }, null);
		shadowOf(Looper.getMainLooper()).idle();
		wall = ShowPromotionAdHandler.wall;
		((ViewGroup) wall.getChildAt(0)).getChildAt(0).performClick();
		assertEquals(View.GONE, wall.getVisibility());
		ViewGroup content = AppRun.content(game);
		Button button = (Button) content.getChildAt(content.getChildCount() - 1);
		assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) button.getLayoutParams()).gravity);
		button.performClick();
		assertEquals(View.VISIBLE, wall.getVisibility());
	}
}
