package com.pack.business.base;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Posts the request bytes to one server address and returns the reply's bytes, or null when the
 * address does not answer, so that the caller goes on to the next address.
 */
public class KOHttpInfoControl {

	private String TAG = "KOHttpInfoControl";

	public static KOHttpInfoControl getInstance() {
		return new KOHttpInfoControl();
	}

	/**
	 * @param timeout 连接与读取的超时（毫秒），-1 为系统默认
	 * @param proxy 代理，null 为直连
	 * @param useCaches 是否使用缓存
	 */
	public byte[] getKOSeverInfo(String url, byte[] post, int timeout, Proxy proxy, boolean useCaches) {
		try {
			HttpURLConnection conn = (HttpURLConnection) (proxy == null ? new URL(url).openConnection()
					: new URL(url).openConnection(proxy));
			if (timeout > 0) {
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
			}
			conn.setUseCaches(useCaches);
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(post);
			out.close();

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toByteArray();
		} catch (Exception e) {
			Log.i(TAG, url + ": " + e);
			return null;
		}
	}
}
