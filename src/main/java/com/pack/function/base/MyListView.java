package com.pack.function.base;

import android.content.Context;
import android.widget.ListView;

/**
 * 广告墙的列表
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}
}
