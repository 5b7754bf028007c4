package com.pack.business.base;

import android.content.Context;
import android.util.Log;

import com.pack.function.base.ReaderInitPostUtil;
import com.pack.function.entity.AppInfoDataEntity;
import com.pack.function.entity.RearchInfoEntity;
import com.pack.function.util.ConstantUtil;
import com.pack.function.util.KOBytesUtil;
import com.pack.function.util.KOGZipUtil;

/**
 * Builds a request from an entity, sends it to the server addresses in ConstantUtil.url, and
 * strips the header from the reply. tmpBytes and i are per instance, and getInstance always
 * returns a new object, so each instance starts again at address 0.
 */
public class ReaderControllogic {

	private String TAG = 			"ReaderControllogic";
	private String result = null;
	private Context context = null;
	private byte[] tmpBytes = null;
	private int i = 0;

	public  ReaderControllogic(Context cxt){
		context = cxt;
	}
	
	public static ReaderControllogic getInstance(Context cxt){
		return new ReaderControllogic(cxt);
	}
	
	/**
	 * 处理任务 ,从服务器 返回数据
	 * @param obj
	 */
	public  String getResultFromService(Object obj){
		
		byte[] postInfo;	
		String result = null;
		
		if (obj instanceof AppInfoDataEntity) {

			postInfo = ReaderInitPostUtil.getInstance().getPostParameter(obj);
			Log.i(TAG, "postInfo=="+ postInfo );
			
			result = getPostResult(postInfo);
		}
		
		if(obj instanceof RearchInfoEntity){
			
			postInfo = ReaderInitPostUtil.getInstance().getPostParameter(obj);
			
			result = getPostResult(postInfo);
			
		}
		// If obj is neither entity type, null is returned without any request.
		return result;
	}
	
	private String getPostResult(byte[] postInfo){
		
		// 如果有数据从客户端发出 
		if ( postInfo != null ) {
			try{
		
				Log.i(TAG, "post==="+  new String( postInfo));
				
				// 依次尝试服务器地址，直到取得数据或地址用完
				while (tmpBytes == null && i < ConstantUtil.url.size())
				{	
					Log.i(TAG, "i=="+  i);
					try{
						tmpBytes =  KOHttpInfoControl
								.getInstance()
								.getKOSeverInfo( ConstantUtil.url.get(i++), postInfo, -1,  null,  false);
						
					Thread.sleep(10000);
					}catch (Exception e) {
						e.printStackTrace();
					}
				} 
				
				Log.i(TAG, "tmp==="+   new String(tmpBytes));
				if (tmpBytes != null)
						result = delHeader( tmpBytes);
				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	return result;
		
	}
	
	
	/**
	 * 去掉返回数据的首部
	 * @param info
	 * @return
	 */
	private String delHeader(byte[] info) {		
		String result = null;
		try {
			if ( info != null) {
					
					if ( info.length > 15 ) {
						
						String infoHeader = new String(
								KOBytesUtil.getInstance().subBytes(info, 13, 15) );
						Log.i("KOControllogic", "infoHeader"+infoHeader);

						if ( ConstantUtil.KO_DATAENCRYPTION.equals(infoHeader) ) // 判断是不是压缩数据 
							{
								// 压缩
								if ( info.length > 15 ) {

									result = new String(
										KOGZipUtil.getInstance().koUnGZIP(
											 KOBytesUtil.getInstance().subBytes(
										 info, 15, info.length)));
								}
							}
						else {
								result = new String( info );
								
								if ( info.length > 15 ) {
									result = result.substring( 15, result.length() ); 
								}
							}
					}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
			return result;
		}
		
		try {
			Log.i("KOPaymentUtil", "result"+result);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return result;
		
	}	
}
