package com.pack.business.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zennobex.android.xolcnzhkz.GameActivity;

import host.AppRun;
import host.GameStart;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallAdTest {

	@Rule
	public final AppRun appRun = new AppRun();

	@Test
	public void withNoNetworkTheWallListsTheRepliesAdsAndActsOnTaps() throws Exception {
		String icon = "file:" + new File("src/main/res/drawable/icon.png").getAbsolutePath();
		String apk = "file:" + new File("target/app.apk").getAbsolutePath();
		GameStart.serve("0", "", "", "", "10:5:80:50", "", "", "http://promotion.example/", icon, "0",
				"first ad", icon, apk, "second ad", icon, "file:/none/second.apk");
		GameActivity game = AppRun.game(null, null);
		AppRun.awaitReport();

		LinearLayout wall = (LinearLayout) AppRun.content(game).getChildAt(1);
		assertEquals((int) (0.05f * game.getResources().getDisplayMetrics().heightPixels), wall.getPaddingTop());
		ListView list = (ListView) ((ViewGroup) wall.getChildAt(2)).getChildAt(0);
		assertEquals(2, list.getAdapter().getCount());
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		ImageView image = (ImageView) row.getChildAt(0);
		assertTrue(GameStart.run(5, () -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getConfig() == Bitmap.Config.ARGB_8888));

		wall.getChildAt(1).performClick();
		Intent browse = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://promotion.example/", browse.getDataString());

		list.performItemClick(row, 0, 0);
		assertEquals("正在下载first ad", ShadowToast.getTextOfLatestToast());
		assertTrue(GameStart.run(5, () -> !GameStart.started.isEmpty()));
		assertEquals("application/vnd.android.package-archive", GameStart.started.get(0).getType());

		((ViewGroup) wall.getChildAt(0)).getChildAt(0).performClick();
		assertEquals(View.GONE, wall.getVisibility());
	}
}
