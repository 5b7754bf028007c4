package com.pack.function.entity;

/**
 * 搜索请求
 */
public class RearchInfoEntity {

	public String bookName;
}
