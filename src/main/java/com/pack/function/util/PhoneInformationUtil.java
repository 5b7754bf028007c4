package com.pack.function.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PhoneInformationUtil {

	private Context context = null;

	public PhoneInformationUtil(Context context) {
		this.context = context;
	}

	public static PhoneInformationUtil getInstance(Context context) {
		return new PhoneInformationUtil(context);
	}

	/**
	 * 屏幕 宽*高
	 */
	public String getScreenWAndH() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public String getIMEI() {
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tel.getDeviceId();
	}

	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public String getPhoneType() {
		return Build.MODEL;
	}

	public String getPhoneVersion() {
		return Build.VERSION.RELEASE;
	}
}
