package com.pack.function.util;

public class KOBytesUtil {

	public static KOBytesUtil getInstance() {
		return new KOBytesUtil();
	}

	/**
	 * b 中 from 到 to-1 的字节
	 */
	public byte[] subBytes(byte[] b, int from, int to) {
		byte[] sub = new byte[to - from];
		System.arraycopy(b, from, sub, 0, sub.length);
		return sub;
	}

	public byte[] addBytes(byte[] a, byte[] b) {
		byte[] all = new byte[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
