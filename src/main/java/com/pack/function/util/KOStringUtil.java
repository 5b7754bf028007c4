package com.pack.function.util;

public class KOStringUtil {

	public static KOStringUtil getInstance() {
		return new KOStringUtil();
	}

	/**
	 * n 补零到 width 位
	 */
	public String KONumFormat(int n, int width) {
		return String.format("%0" + width + "d", n);
	}
}
