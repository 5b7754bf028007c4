/*
 * The start: runs the game's stand-in (GameActivity) under Robolectric, the app's host here, with
 * the ad server and pay server stand-ins on this machine and the settings pointing at them
 * (pack.server; http.proxyHost and http.proxyPort). Run by hand, not in the test suite:
 *   mvn test -Dtest=GameStart [-Dpara=P] [-Dreply=FILE] [-Dnext=FILE2] [-Dsearch=NAME] [-Dorder=O]
 *       [-Dpromotion=S] [-Dseconds=N] [-Dpng=FILE]
 * FILE holds the ad server's reply, a field a line (default stubs/host/reply.txt); FILE2 a second ad
 * server's, whose address stands for NEXT in FILE; NAME is searched for; O and S are the game's
 * "order" and "promotion" (GameActivity). It prints the app's Log lines, its System.out, the
 * stand-ins' requests and what the app starts or broadcasts, opens KZPurchase, and writes a PNG of
 * the screen or of a dialog that shows (default target/screen.png).
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pack.business.base.ReaderControllogic;
import com.pack.function.entity.RearchInfoEntity;
import com.zennobex.android.xolcnzhkz.GameActivity;
import com.zennobex.android.xolcnzhkz.KZPurchase;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
	public static AdServer adServer;
	public static PayServer payServer;
	public static ActivityController<KZPurchase> purchase;
	/** what the app started, in order */
	public static final List<Intent> started = new ArrayList<Intent>();

	/** Starts both stand-ins, points the app at them and lets it read the phone's state. */
	public static Application serve(String... reply) throws Exception {
		adServer = new AdServer(reply);
		payServer = new PayServer();
		System.setProperty("pack.server", adServer.url());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(payServer.port()));
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		return app;
	}

	public static GameActivity launch(Intent intent) {
		return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
	}

	/**
	 * Runs the main looper beside real time until done or the seconds are over, opening KZPurchase
	 * when the game asks for it and closing it when it finishes; prints what else the app starts.
	 */
	public static boolean run(double seconds, BooleanSupplier done) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (long end = System.currentTimeMillis() + (long) (seconds * 1000); System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				System.out.println("started: " + next);
				started.add(next);
				if (next.getComponent() != null && next.getComponent().getClassName().equals(KZPurchase.class.getName())) {
					purchase = Robolectric.buildActivity(KZPurchase.class, next).setup();
				}
			}
			if (purchase != null && purchase.get().isFinishing()) {
				purchase.pause().stop().destroy();
				System.out.println("KZPurchase closed");
				purchase = null;
			}
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	@After
	public void stop() {
		adServer.stop();
		payServer.stop();
	}

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		String reply = String.join("\n", Files.readAllLines(Paths.get(System.getProperty("reply", "stubs/host/reply.txt"))));
		if (System.getProperty("next") != null) {
			reply = reply.replace("NEXT", new AdServer(Files.readAllLines(Paths.get(System.getProperty("next"))).toArray(new String[0])).url());
		}
		serve(reply.split("\n", -1));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
		intent.putExtra("para", System.getProperty("para")).putExtra("order", System.getProperty("order"));
		Activity game = launch(intent.putExtra("promotion", System.getProperty("promotion")));
		if (System.getProperty("search") != null) {
			RearchInfoEntity search = new RearchInfoEntity();
			search.bookName = System.getProperty("search");
			System.out.println("search: " + ReaderControllogic.getInstance(game).getResultFromService(search));
		}
		run(Double.parseDouble(System.getProperty("seconds", "20")), () -> false);
		for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			System.out.println("broadcast: " + broadcast + " " + broadcast.getExtras());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		Activity top = purchase != null ? purchase.get() : game;
		View screen = (dialog != null && dialog.isShowing() ? dialog.getWindow() : top.getWindow()).getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		String png = System.getProperty("png", "target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
		System.out.println("screen: " + png);
	}
}
