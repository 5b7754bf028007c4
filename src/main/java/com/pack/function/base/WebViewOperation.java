package com.pack.function.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class WebViewOperation {

	public static WebViewOperation getInstance(Activity activity) {
		return new WebViewOperation();
	}

	/**
	 * 用系统浏览器打开 url
	 */
	public void invokeSysBrowse(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
