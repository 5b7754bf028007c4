package com.pack.function.base;

import android.util.Log;

import com.pack.function.entity.AppInfoDataEntity;
import com.pack.function.entity.InfoHeaderEntity;
import com.pack.function.entity.RearchInfoEntity;
import com.pack.function.util.ConstantUtil;
import com.pack.function.util.KOBytesUtil;
import com.pack.function.util.KOStringUtil;

public class ReaderInitPostUtil {
	
	private String TAG = "ReaderInitPostUtil";
	/**
	 * Overwritten on every getinfoHeader call.
	 */
	private InfoHeaderEntity entity = null;
	
	public static ReaderInitPostUtil getInstance(){
		return new ReaderInitPostUtil();
	}
	
	
	/**
	 * Returns header bytes followed by payload bytes. Callers must pass one of the two entity
	 * types, since postInfo is dereferenced in the log lines below. Null fields are joined as the
	 * text "null".
	 */
	public byte[] getPostParameter( Object obj ){ 

			byte[] 	postInfo = null;
		
			if (obj instanceof AppInfoDataEntity) {
				AppInfoDataEntity appInfoDataEntity = (AppInfoDataEntity)obj;
			
		
				String cmpStr = appInfoDataEntity.userId  + "@0";
				cmpStr = cmpStr + appInfoDataEntity.productVersion  + "@0" ;
				cmpStr = cmpStr + appInfoDataEntity.channel  + "@0" ;
				cmpStr = cmpStr + appInfoDataEntity.imei  + "@0" ;			
				
				cmpStr = cmpStr + appInfoDataEntity.startTime  + "@0" ;
				cmpStr = cmpStr + appInfoDataEntity.endTime  + "@0" ;
				cmpStr = cmpStr + appInfoDataEntity.bill  + "@0" ;
				cmpStr = cmpStr + appInfoDataEntity.resolution  + "@0" ;			
				cmpStr = cmpStr + appInfoDataEntity.deviceType  + "@0" ;
				cmpStr = cmpStr + appInfoDataEntity.devicePlatform  + "@0" ;
				
				
				
				//1.最后一位 不需要加 @ ( 是为了split )
				cmpStr = cmpStr +  appInfoDataEntity.devicePlatformVersion   ;
				
				
				entity = getinfoHeader(ConstantUtil.READER_INFO, cmpStr.getBytes(), 11);
				
				postInfo = infoHeader( entity);	
				
			} 
			if(obj instanceof RearchInfoEntity){
				
				RearchInfoEntity rearchInfoEntity = (RearchInfoEntity) obj;
				
				entity = getinfoHeader(ConstantUtil.READER_SEARCH, rearchInfoEntity.bookName.getBytes(), 1);
				// infoHeader 首部
				postInfo = infoHeader( entity );
				
			}
			
			Log.i(TAG, "postInfo"+ new String(postInfo) );		
			Log.i(TAG, "postInfo.length"+ postInfo.length );		
			return postInfo;
			
	}
	
	/**
	 * @param cmdType 
	 * @param data  用户操作信息
	 * @param fieldCount
	 * @return
	 */
	private InfoHeaderEntity getinfoHeader( String cmdType, byte[] data, int  fieldCount){
		
		entity = new InfoHeaderEntity();
		
		entity.number = cmdType;				
		entity.data = data;
		// Field count, passed to KONumFormat with width 2.
		entity.bpResume =  KOStringUtil.getInstance().KONumFormat(  fieldCount, 2 );
		entity.dataEncryption =  ConstantUtil.KO_UNDATAENCRYPTION; // 数据不进行压缩传输
			
		return entity;
	}
	
	
	/**
	 * 
	 * @param kOInfoHeaderEntity
	 * @return 首部加数据
	 */
	public byte[] infoHeader(InfoHeaderEntity kOInfoHeaderEntity ) {
		
		// Header is command, payload byte length (width 7), field count and compression flag, in
		// that order. The length counts the bytes from getBytes(), so it depends on the default
		// charset.
		String tmpHeader =  kOInfoHeaderEntity.number + 
		KOStringUtil.getInstance().KONumFormat( 
				kOInfoHeaderEntity.data.length, 7) + 
		kOInfoHeaderEntity.bpResume + 
		kOInfoHeaderEntity.dataEncryption;
		

		Log.i(TAG, "xxx==="+new String(  
				 KOBytesUtil.getInstance().addBytes(
						tmpHeader.getBytes(),  kOInfoHeaderEntity.data)));
		
		return KOBytesUtil.getInstance().addBytes(
				tmpHeader.getBytes(),  kOInfoHeaderEntity.data);
	}

}
