package com.pack.function.entity;

/**
 * 请求的首部与数据
 */
public class InfoHeaderEntity {

	public String number;
	public byte[] data;
	public String bpResume;
	public String dataEncryption;
}
