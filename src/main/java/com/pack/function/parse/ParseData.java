package com.pack.function.parse;

import com.pack.function.entity.AdEntity;

import java.util.ArrayList;

/**
 * The ad server's reply is its fields joined by "@0", as the request joins its own: [0] type,
 * [1] user id or url, [2] message, [3] ad network, [4] percent, [5] [6] the network's ids,
 * [7] link url, [8] link image, [9] proPercent, then each ad as text, image url and download link.
 * The para of ngamerun is "channel,first[,second]", or "channel!" for a channel alone.
 */
public class ParseData {

	public static ArrayList<AdEntity> adList = new ArrayList<AdEntity>();

	public static ParseData getInstance() {
		return new ParseData();
	}

	public String[] getSplits(String reply) {
		String[] splits = reply.split("@0", -1);
		adList = new ArrayList<AdEntity>();
		for (int i = 10; i + 2 < splits.length; i += 3) {
			AdEntity adEntity = new AdEntity();
			adEntity.adText = splits[i];
			adEntity.adImage = splits[i + 1];
			adEntity.adLink = splits[i + 2];
			adList.add(adEntity);
		}
		return splits;
	}

	/**
	 * [0] 渠道号
	 */
	public static String[] getParameter(String para) {
		return para.split("[,!]");
	}

	/**
	 * 广告位置 [第一个参数, 第二个参数或 null]
	 */
	public static String[] getPara(String para) {
		String[] splits = para.split(",");
		if (splits.length < 2) {
			return null;
		}
		return new String[] { splits[1], splits.length > 2 ? splits[2] : null };
	}
}
