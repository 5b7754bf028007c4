package com.pack.function.util;

import java.util.ArrayList;

public class ConstantUtil {

	/**
	 * 命令号：启动上报、搜索
	 */
	public static final String READER_INFO = "1001";
	public static final String READER_SEARCH = "1002";

	/**
	 * 首部最后两位：数据未压缩、数据经过 gzip 压缩
	 */
	public static final String KO_UNDATAENCRYPTION = "00";
	public static final String KO_DATAENCRYPTION = "01";

	/**
	 * 服务器地址，依次尝试
	 */
	public static ArrayList<String> url = new ArrayList<String>();

	/**
	 * The address is the system property "pack.server".
	 */
	public static void initData() {
		url = new ArrayList<String>();
		url.add(System.getProperty("pack.server", "http://localhost:8780/"));
	}
}
