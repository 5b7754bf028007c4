package com.pack.function.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.pack.business.ad.WallAd;
import com.pack.business.androidrun.InvokePackageService;

import adnetwork.AdNetworkBanner;

/**
 * 按 openNearme 选定的广告平台展示广告条：1-7 各平台，999 不展示，-1 展示回复里的推广链接
 */
public class ShowAdHandler extends Handler {

	private String TAG = "ShowAdHandler";
	private Activity activity = null;

	public ShowAdHandler(Activity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Log.i(TAG, "what==" + msg.what);
		switch (msg.what) {
		case 1:
			showBanner("chartboost", InvokePackageService.chartboostAppid, InvokePackageService.chartboostAppSign);
			break;
		case 2:
			showBanner("madhouse", InvokePackageService.madhouseAdPosition, InvokePackageService.madhouseAdAppid);
			break;
		case 3:
			showBanner("domob", InvokePackageService.domobAdPublishId);
			break;
		case 4:
			showBanner("adwo", InvokePackageService.AdwoAppid);
			break;
		case 5:
			showBanner("youmi", InvokePackageService.youmiAppid, InvokePackageService.youmiAppSecret);
			break;
		case 6:
			showBanner("airad", InvokePackageService.airadAppid);
			break;
		case 7:
			showBanner("admob", InvokePackageService.admobAppid);
			break;
		case -1:
			WallAd.getInstance().showPromotion(activity, InvokePackageService.linkUrl,
					InvokePackageService.linkImage, InvokePackageService.percent);
			break;
		}
	}

	/**
	 * 广告条在 secondPara 指定的位置（show 为 true 时），否则在底部
	 */
	private void showBanner(String network, String... ids) {
		int gravity = InvokePackageService.show ? InvokePackageService.secondPara
				: Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		activity.addContentView(new AdNetworkBanner(activity, network, ids), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
	}
}
