package com.pack.function.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pack.business.androidrun.InvokePackageService;
import com.pack.function.util.AsyncImageLoaderUtil;

/**
 * 广告墙的展示类型：1 展示 showTime 秒后隐藏；2 在 buttonPostion（0 顶部，其他底部）放一个按钮，点击重新打开广告墙
 */
public class ShowAdWallHandler extends Handler {

	private Activity activity = null;

	public ShowAdWallHandler(Activity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void handleMessage(Message msg) {
		final LinearLayout wall = ShowPromotionAdHandler.wall;
		switch (Integer.parseInt(InvokePackageService.shootType)) {
		case 1:
			postDelayed(new Runnable() {
				public void run() {
					wall.setVisibility(View.GONE);
				}
			}, Integer.parseInt(InvokePackageService.showTime) * 1000);
			break;
		case 2:
			final Button button = new Button(activity);
			button.setText("广告");
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					wall.setVisibility(View.VISIBLE);
				}
			});
			button.setBackgroundDrawable(new AsyncImageLoaderUtil().loadDrawable(InvokePackageService.buttonImage,
					new AsyncImageLoaderUtil.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							button.setBackgroundDrawable(imageDrawable);
						}
					}));
			int gravity = "0".equals(InvokePackageService.buttonPostion) ? Gravity.TOP : Gravity.BOTTOM;
			activity.addContentView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, gravity | Gravity.RIGHT));
			break;
		}
	}
}
