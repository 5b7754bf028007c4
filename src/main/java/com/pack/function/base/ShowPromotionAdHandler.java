package com.pack.function.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;

import com.pack.business.ad.WallAd;
import com.pack.business.androidrun.InvokePackageService;

/**
 * 展示 openPromotion 的推广广告墙
 */
public class ShowPromotionAdHandler extends Handler {

	/**
	 * 最近展示的广告墙，ShowAdWallHandler 控制它的显示
	 */
	public static LinearLayout wall = null;
	private Activity activity = null;

	public ShowPromotionAdHandler(Activity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		wall = WallAd.getInstance().showPromotion(activity, InvokePackageService.shootLinkUrl,
				InvokePackageService.shootLinkImage, InvokePackageService.shootPercent);
	}
}
