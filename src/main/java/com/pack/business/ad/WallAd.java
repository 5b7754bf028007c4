/*
 * Shows an overlay ad wall on top of an activity: a vertical root layout holds a right-aligned
 * close icon, a link image that opens a URL in the system browser, and a list of ads copied from
 * ParseData.adList. showPromotion must run first, because it stores the activity and URL that the
 * click handlers read later. It converts the percent string to pixels against the screen size
 * before it builds the layouts. Tapping a list row starts a background download of that row's
 * link.
 */
package com.pack.business.ad;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pack.R;
import com.pack.function.adapter.ListViewAdapter;
import com.pack.function.base.MyListView;
import com.pack.function.base.WebViewOperation;
import com.pack.function.entity.AdEntity;
import com.pack.function.parse.ParseData;
import com.pack.function.util.AsyncImageLoaderUtil;
import com.pack.function.util.CommonUtil;
import com.pack.function.util.PhoneInformationUtil;

import java.util.ArrayList;

public class WallAd implements View.OnClickListener, AdapterView.OnItemClickListener {

	private String TAG = "WallAd";
	
	private Activity ac = null;
	private String url = null;
	private AdEntity adEntity = null;
	private ArrayList<AdEntity> adList = null;
	private LinearLayout linearLayout = null;
	
	/**
	 * Always returns a new instance, so two walls never share the layout and size fields.
	 */
	public static WallAd getInstance() {
		return new WallAd();
	}
	
	/**
	 * 打开互动广告墙
	 * @param ac 传递Activity参数
	 * @param link_url 点击跳转的链接
	 * @param link_image 链接图片
	 * @param percent 位置与大小的百分比（"0"表示不设置），格式为 左:上:宽:高
	 * @return 广告墙的根布局
	 */
	public LinearLayout showPromotion(final Activity ac,
			String link_url,
			String link_image,
			String percent) {
		
		this.ac = ac;
		url = link_url;

		PhoneInformationUtil phoneInformationUtil = PhoneInformationUtil.getInstance(ac);
		// The screen size string is split at its "*": the part before it is the width and the part
		// after it is the height, and both are later parsed as floats.
		final String w = phoneInformationUtil.getScreenWAndH().substring(0,phoneInformationUtil.getScreenWAndH().indexOf("*"));
		final String h = phoneInformationUtil.getScreenWAndH().substring(phoneInformationUtil.getScreenWAndH().indexOf("*")+1);

		// Example: a 480*800 screen with percent "10:5:80:50" gives left padding 48, top padding
		// 40, list width 384 and list height 400. With "0", every size field keeps its default.
		if (!"0".equals(percent)) {
			String wAndHPercent[] = percent.split(":");
			
			for (int i = 0; i < wAndHPercent.length; i++) {
				System.out.println("wawawa=="+wAndHPercent[i]);
			}
			
			// The left and top parts must be whole numbers because they are tested with parseInt,
			// while width and height may have decimals; a string with fewer than four parts
			// throws.
			if (Integer.parseInt(wAndHPercent[0])!=0) {
				padding_width = ((Float.parseFloat(wAndHPercent[0])/100)*Float.parseFloat(w));
			}else {
				padding_width = 0;
			}
			
			if (Integer.parseInt(wAndHPercent[1])!=0) {
				padding_height = ((Float.parseFloat(wAndHPercent[1])/100)*Float.parseFloat(h));
			}else {
				padding_height = 0;
			}
			
			width = ((Float.parseFloat(wAndHPercent[2])/100)*Float.parseFloat(w));
			height = ((Float.parseFloat(wAndHPercent[3])/100)*Float.parseFloat(h));
		}
		System.out.println("padding_width==="+(int)padding_width+",padding_height=="+(int)padding_height);
		
		linearLayout = new LinearLayout(ac);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(layout);
		
		LinearLayout closeLayout = new LinearLayout(ac);
		LinearLayout.LayoutParams closeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		closeLayout.setGravity(Gravity.RIGHT);
		closeLayout.setLayoutParams(closeLayoutParams);
		
		ImageView image = new ImageView(ac);
		image.setBackgroundDrawable(ac.getResources().getDrawable(R.drawable.s));
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// This hides the wall but does not remove it, so the root stays in the activity's
				// content view.
				linearLayout.setVisibility(View.GONE);
			}
		});
		closeLayout.addView(image);

		linearLayout.addView(closeLayout);
		
		//链接图片，点击打开 link_url
		final ImageView linkImage = new ImageView(ac);
		linkImage.setOnClickListener(this);
		// The drawable that loadDrawable returns is shown at once, and the callback replaces it
		// when the image at link_image has loaded.
		linkImage.setImageDrawable(new AsyncImageLoaderUtil().loadDrawable(link_image, new AsyncImageLoaderUtil.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				linkImage.setImageDrawable(imageDrawable);
			}
		}));
		linearLayout.addView(linkImage);
		
		System.out.println("width=="+width+",height=="+height);
		LinearLayout listLayout = new LinearLayout(ac);		
		// When percent is "0", these casts give -1 and -2, which are the FILL_PARENT and
		// WRAP_CONTENT constants, so the list fills the width and wraps its height.
		LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams((int)width,(int)height);
		listLayout.setLayoutParams(listLayoutParams);
		
		MyListView myListView = new MyListView(ac);
		myListView.setOnItemClickListener(this);
		ArrayList<AdEntity> list = addData();
		
		listLayout.addView(myListView);
		ListViewAdapter listViewAdapter = new ListViewAdapter(ac, list,myListView);
		myListView.setAdapter(listViewAdapter);
		linearLayout.addView(listLayout);
		// The left and top offsets are applied as padding on the root, and the right and bottom
		// padding stay 0.
		linearLayout.setPadding((int)padding_width, (int)padding_height, 0, 0);
		// The wall is added on top of the activity's existing content rather than replacing it.
		ac.addContentView(linearLayout, layout);
		
		return linearLayout;
	}

	/**
	 * Field initializers run before showPromotion, so these defaults apply whenever percent is
	 * "0": padding 0, width FILL_PARENT and height WRAP_CONTENT, stored as floats.
	 */
	private float padding_width,padding_height,width = LinearLayout.LayoutParams.FILL_PARENT,height = LinearLayout.LayoutParams.WRAP_CONTENT;
	@Override
	public void onClick(View v) {
		// Reads the ac and url that showPromotion stored; both are still null if that method has
		// not run.
		WebViewOperation operation = WebViewOperation.getInstance(ac);
		operation.invokeSysBrowse(ac, url);
	}

	/**
	 * Copies the text, image and link of each ParseData.adList entry into new entities in the same
	 * order; an empty source gives an empty list. Each call replaces adList, and adEntity ends up
	 * pointing at the last copy.
	 */
	public ArrayList<AdEntity> addData() {
		Log.i(TAG, "addData");
		adList = new ArrayList<AdEntity>();
		for (int i = 0; i < ParseData.adList.size(); i++) {
			
			adEntity = new AdEntity();
			adEntity.adText = ParseData.adList.get(i).adText;
			adEntity.adImage = ParseData.adList.get(i).adImage;
			adEntity.adLink = ParseData.adList.get(i).adLink;
			adList.add(adEntity);
		}
		return adList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
		
		// pos indexes ParseData.adList directly, which matches the row because addData kept the
		// source order.
		Toast.makeText(ac, "正在下载"+ParseData.adList.get(pos).adText, Toast.LENGTH_SHORT).show();
		// The download runs on its own thread so the UI thread is not blocked.
		new Thread() {
			@Override
			public void run() {
				CommonUtil.writeToSdcard(ac, ParseData.adList.get(pos).adLink);
			}
		}.start();
			
	}
}
