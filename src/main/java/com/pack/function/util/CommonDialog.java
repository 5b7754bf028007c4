package com.pack.function.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class CommonDialog {

	/**
	 * 升级提示：更新 下载 url，退出 离开程序
	 */
	public static void exitDialog(final Activity activity, final String url, String message) {
		new AlertDialog.Builder(activity)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("更新", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					CommonUtil.writeToSdcard(activity, url);
				}
			})
			.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					activity.finish();
				}
			})
			.show();
	}
}
