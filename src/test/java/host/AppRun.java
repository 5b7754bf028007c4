package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.pack.business.androidrun.InvokePackageService;
import com.zennobex.android.xolcnzhkz.GameActivity;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: as a rule, each test is a new run of the app, and its stand-ins stop after
 * it; the game's start; waiting for the ad SDK's report.
 */
public class AppRun extends ExternalResource {

	@Override
	protected void before() throws Exception {
		newProcess();
	}

	@Override
	protected void after() {
		try {
			stop();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The ad SDK's statics as a new process has them. */
	public static void newProcess() throws Exception {
		InvokePackageService.isPostServer = null;
		InvokePackageService.update_soft = null;
		InvokePackageService.isOpenWall = "";
		Field result = InvokePackageService.class.getDeclaredField("result");
		result.setAccessible(true);
		result.set(null, null);
		GameStart.started.clear();
		GameStart.purchase = null;
	}

	public static GameActivity game(String para, String order) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
		return GameStart.launch(intent.putExtra("para", para).putExtra("order", order));
	}

	/** Waits for the ad SDK's report threads, then runs what they left for the main thread. */
	public static void awaitReport() throws Exception {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith(InvokePackageService.class.getName())) {
				thread.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void stop() throws Exception {
		awaitReport();
		GameStart.adServer.stop();
		GameStart.payServer.stop();
	}

	public static ViewGroup content(Activity activity) {
		return activity.findViewById(android.R.id.content);
	}
}
