package com.pack.function.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Made with each ad wall row; nothing sends it a message.
 */
public class RemoveAdWallHandler extends Handler {

	public RemoveAdWallHandler(Activity activity) {
		super(Looper.getMainLooper());
	}
}
