package com.pack.function.entity;

/**
 * 启动时上报给服务器的手机信息
 */
public class AppInfoDataEntity {

	public String userId;
	public String productVersion;
	public String channel;
	public String imei;
	public String startTime;
	public String endTime;
	public String bill;
	public String resolution;
	public String deviceType;
	public String devicePlatform;
	public String devicePlatformVersion;
}
