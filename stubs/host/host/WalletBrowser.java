/*
 * Stand-in for the WebView's browser (a renderer, not rebuilt here), a Robolectric shadow that
 * robolectric.properties names: postUrl posts the form as a browser does (through the JVM's proxy
 * setting) and prints the page; where the page's script calls purchase.NAME(), that method of the
 * page's script interface is called on the main thread.
 */
package host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class WalletBrowser extends ShadowWebView {

	@Implementation
	protected void postUrl(String url, byte[] postData) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(postData);
		out.close();
		String page = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		System.out.println("browser " + url + ": " + page);
		Matcher call = Pattern.compile("purchase\\.(\\w+)\\(\\)").matcher(page);
		if (call.find()) {
			final Object script = getJavascriptInterface("purchase");
			final Method method = script.getClass().getMethod(call.group(1));
			method.setAccessible(true);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					try {
						method.invoke(script);
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
			});
		}
	}
}
