package com.pack.function.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pack.R;
import com.pack.function.base.ListViewLinearLayout;
import com.pack.function.entity.AdEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Rows are built once per position and kept in viewMap. convertView is not used, so every row view
 * lives as long as the adapter, and later changes to an item do not rebuild a row that already
 * exists.
 */
public class ListViewAdapter extends ArrayAdapter<AdEntity> {
	
	private String TAG = "ListViewAdapter";
	private ArrayList<AdEntity> adList = null;
	private Map<Integer, ListViewLinearLayout> viewMap = new HashMap<Integer, ListViewLinearLayout>(); 
	private ListView listView = null;
	private Activity activity = null;
	private ImageView image = null;
	private TextView  text = null;

	public ListViewAdapter(Activity activity, ArrayList<AdEntity> adList, ListView listView){
		
		super(activity, 0, adList);
		this.activity = activity;
		this.adList = adList;
		this.listView = listView;
		listView.setDividerHeight(2);
		//  这些方法 使得listview 可以滚动 ，且item为focusstate
		listView.setFocusable(true);
		listView.requestFocusFromTouch();
		
		listView.setFooterDividersEnabled(true);
	
		
		listView.setSelector(activity.getResources().getDrawable(R.drawable.icon));
		listView.setWillNotCacheDrawing(false);//listview中的绘图缓存
	}
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent ){
									
		
		ListViewLinearLayout listViewLinearLayout = viewMap.get(position);
		
		if( listViewLinearLayout == null ) {
			
			Activity activity = (Activity) getContext();
			
			//viewMap 是缓存 listview的  行数据
			
			AdEntity adEntity = adList.get( position );
			
			Log.i(TAG, "adEntity.downloadurl=="+  adEntity.adLink );
		
			// 加载布局
			listViewLinearLayout = new ListViewLinearLayout( activity, adEntity, listView);
			// A focusable row inside a ListView takes focus and clicks away from the list's own
			// item handling, so the row is made non-focusable.
			listViewLinearLayout.setFocusable(false);
			viewMap.put(position, listViewLinearLayout);
		}
		
	
				
		listViewLinearLayout.setWillNotCacheDrawing(true);//listview中的绘图缓存
		return listViewLinearLayout ;
	}
	
}
