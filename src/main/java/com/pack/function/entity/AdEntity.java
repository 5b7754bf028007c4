package com.pack.function.entity;

/**
 * 广告墙的一条广告
 */
public class AdEntity {

	public String adText;
	public String adImage;
	public String adLink;
}
