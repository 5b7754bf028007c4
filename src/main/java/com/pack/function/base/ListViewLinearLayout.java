package com.pack.function.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pack.R;
import com.pack.function.entity.AdEntity;
import com.pack.function.util.AsyncImageLoaderUtil;
import com.pack.function.util.CommonUtil;

/**
 * 自定义  linearlayout
 */
public class ListViewLinearLayout extends LinearLayout {

	/**
	 * One horizontal list row: an 80x80 image with 10 px margins, a single-line marquee title, and
	 * a download icon. LayoutParams sizes are raw pixels, so they do not scale with screen
	 * density.
	 */
	private String TAG = "ListViewLinearLayout";
	private Activity activity = null;
	private ImageView image;
	private AsyncImageLoaderUtil imageLoader =  new AsyncImageLoaderUtil();
	private ImageView image2 = null;
	private RemoveAdWallHandler removeAdWallHandler  = null;
	
	@SuppressWarnings("deprecation")
	public ListViewLinearLayout(Context context,  AdEntity adEntity , ListView listView) {
		super(context);//调用父类，初始化
		try{
			this.activity = (Activity)context;
			removeAdWallHandler = new RemoveAdWallHandler(activity );
			//设置布局的方向和背景
			
			this.setOrientation(LinearLayout.HORIZONTAL);//水平放置
			setBackgroundColor(  Color.WHITE );
			
			//图像层
			//1.添加第一个布局  图片
			LinearLayout.LayoutParams  params1 = new LinearLayout.LayoutParams( 80, 80 );
			
			params1.topMargin = 10;
			params1.bottomMargin =  10;
			params1.leftMargin = 10;
			params1.rightMargin = 10;
			
			image = new ImageView(context);
			
			// A cached drawable comes back at once; otherwise null is returned and the callback
			// sets the image later. Only images delivered through the callback get rounded
			// corners.
			Drawable cachedImage = imageLoader.loadDrawable(   adEntity.adImage,
			    new AsyncImageLoaderUtil.ImageCallback() {
			      @Override
			      public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						
			    	if ( image != null ) {
			    		// The cast requires the loader to deliver a BitmapDrawable; any other
			    		// Drawable throws here, inside the callback.
			    		Bitmap bitmap = ((BitmapDrawable) imageDrawable).getBitmap();
						bitmap = CommonUtil.getRoundedCornerBitmap(bitmap);//变成圆角
						
						image.setImageDrawable(new BitmapDrawable(bitmap));
			    	}
			    	
			    }
			  });
			
			//设置第一个元素的图片，未加载完时显示默认图
			
			if (cachedImage == null) {
				image.setImageResource(R.drawable.loading_icon);
	        } else {
	        	image.setImageDrawable(cachedImage);
	        }
			
			this.addView(image, params1);
			
			
			// 文本层  
			//2.添加第二个布局  text
		    LinearLayout lLayout1 = new LinearLayout(activity);
		    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    lParams.leftMargin = 30;
		    lParams.topMargin = 20;
		    lLayout1.setLayoutParams(lParams);
		    this.addView(lLayout1, lParams );
	
		    //设置第二个元素的位置信息
		    LinearLayout.LayoutParams  params2 = new LinearLayout.LayoutParams( 180, LinearLayout.LayoutParams.WRAP_CONTENT);
		    
		    //第一个文本
			TextView text = new TextView(context);
			text.setTextColor(Color.BLACK);
			text.setTextSize(20);
			text.setText( adEntity.adText );
			text.setHorizontallyScrolling( true );
			text.setSingleLine( true );
			text.setEllipsize( TextUtils.TruncateAt.MARQUEE );
			// -1 repeats the marquee forever. The marquee scrolls only on a single-line view whose
			// text is too long for its 180 px width.
			text.setMarqueeRepeatLimit( -1 );//非常重要  
			
			
			lLayout1.addView(text, params2 );
			
			// 按钮层  
			//3.添加第三个布局  button
		    LinearLayout lLayout2 = new LinearLayout(activity);
		    LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(800, LinearLayout.LayoutParams.WRAP_CONTENT );
		    lParams2.leftMargin = 80;
		    lParams2.topMargin = 20;
		    lLayout2.setLayoutParams(lParams2);
		    this.addView(lLayout2, lParams2 );
		    
		    //设置第三个元素的位置信息
		    LinearLayout.LayoutParams  params3 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		  
		    ImageView image2 = new ImageView(activity);
		    image2.setBackgroundDrawable( activity.getResources().getDrawable( R.drawable.download ));
		    lLayout2.addView(image2, params3);
		    
		}catch (Exception e) {
			e.printStackTrace();
		}
	         
		
	}
	
}
