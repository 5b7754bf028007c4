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
			LinearLayout.LayoutParams  imageParams = new LinearLayout.LayoutParams( 80, 80 );
			
			imageParams.topMargin = 10;
			imageParams.bottomMargin =  10;
			imageParams.leftMargin = 10;
			imageParams.rightMargin = 10;
			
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
			
			this.addView(image, imageParams);
			
			
			// 文本层  
			//2.添加第二个布局  text
		    LinearLayout textLayout = new LinearLayout(activity);
		    LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    textLayoutParams.leftMargin = 30;
		    textLayoutParams.topMargin = 20;
		    textLayout.setLayoutParams(textLayoutParams);
		    this.addView(textLayout, textLayoutParams );
	
		    //设置第二个元素的位置信息
		    LinearLayout.LayoutParams  textParams = new LinearLayout.LayoutParams( 180, LinearLayout.LayoutParams.WRAP_CONTENT);
		    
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
			
			
			textLayout.addView(text, textParams );
			
			// 按钮层  
			//3.添加第三个布局  button
		    LinearLayout buttonLayout = new LinearLayout(activity);
		    LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(800, LinearLayout.LayoutParams.WRAP_CONTENT );
		    buttonLayoutParams.leftMargin = 80;
		    buttonLayoutParams.topMargin = 20;
		    buttonLayout.setLayoutParams(buttonLayoutParams);
		    this.addView(buttonLayout, buttonLayoutParams );
		    
		    //设置第三个元素的位置信息
		    LinearLayout.LayoutParams  buttonParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		  
		    ImageView downloadImage = new ImageView(activity);
		    downloadImage.setBackgroundDrawable( activity.getResources().getDrawable( R.drawable.download ));
		    buttonLayout.addView(downloadImage, buttonParams);
		    
		}catch (Exception e) {
			e.printStackTrace();
		}
	         
		
	}
	
}
