package com.pack.business.base;

import android.content.Context;
import android.util.Log;

import com.pack.business.androidrun.InvokePackageService;
import com.pack.function.entity.AppInfoDataEntity;
import com.pack.function.entity.RearchInfoEntity;
import com.pack.function.save.SharePreferenceSave;
import com.pack.function.util.PhoneInformationUtil;

/**
 * Static fields are defaults; getStartSoftInfo copies only PRODUCT_VERSION, BILL and
 * DEVICE_PLATFORM from them.
 */
public class ReaderInitSoft {
	
	/**
	 * 用户id 
	 */
	public  static  final String USER_ID = "";
	
	/**
	 * 产品版本
	 */
	public  static  final String PRODUCT_VERSION = "1.0.0.5";
	
	/**
	 * 市场渠道 id
	 */
	public static  String CHANNELSID = "channel";
	
	/**
	 * 手机编号
	 */
	public static  String IMEI = "";

	
	/**
	 * 开始时间
	 */
	public static  String START_TIME = "2011-12-15 11:11:11";
	
	/**
	 * 结束时间
	 */
	public static  String END_TIME = "2011-12-16 22:22:22";
	
	/**
	 * 资费
	 */
	public static  String BILL = "0";
	
	/**
	 * 移动设备屏幕分辩率 高*宽
	 */
	public static  String RESOLUTION = "320*480";
	
	/**
	 * 设备型号
	 */
	public static  String DEVICE_TYPE = "type";
	
	/**
	 * 平台名称
	 */
	public static  String DEVICE_PLATFORM = "Android";
	
	/**
	 * 平台版本
	 */
	public static  String DEVICE_PLATFORM_VERSION = "device_platform_version";
	
	/**
	 * 网络接入点ip
	 */
	public static  String IP = "";
	
	
	private String TAG = "ReaderInitSoft";
	private Context context = null;
	private AppInfoDataEntity entity = null;
	private RearchInfoEntity entity2 = null;

	public  ReaderInitSoft(Context cxt){
		context = cxt;
	}
	
	public static ReaderInitSoft getInstance(Context cxt){
		return new ReaderInitSoft(cxt);
	}

	/**
	 * 收集手机信息并发送到服务器
	 * @return 服务器返回的数据
	 */
	public  String getStartSoftInfo( ) {
		
	
		String result = null;
		
		try{
			
			// The entity is kept between calls, so a field skipped below because its value is
			// empty keeps its value from an earlier call.
			if( entity == null)
				entity = new AppInfoDataEntity();
			
			PhoneInformationUtil phoneInfo = new PhoneInformationUtil(context);
			SharePreferenceSave save = new  SharePreferenceSave(context);
				
			Log.i(TAG, "save=="+  save.getParameterSharePreference("users_id") );
			
			String s = save.getParameterSharePreference("users_id");
			
			System.out.println("s==="+s);
			// The preference store can hand back the text "null", so that and a real null both
			// become an empty user id.
			if("null".equals(s) || s == null){

				s="";
			}
			entity.userId = s;
			
			entity.productVersion = PRODUCT_VERSION;
			
			entity.channel = InvokePackageService.channelId;
			
			Log.i(TAG, "channelId=="+  entity.channel );
			
			
			// IMEI and MAC address are sent as one field joined by "/", e.g. "imei/mac".
			String tmpstr = phoneInfo.getIMEI() + "/" + phoneInfo.getLocalMacAddress();
			if( !"".equals(tmpstr) )
				entity.imei = tmpstr;
			
			tmpstr = phoneInfo.getTime();
			if( !"".equals(tmpstr) )
				entity.startTime =   tmpstr.trim();
			
			
			// On the first run "firstTime" reads as "null" and endTime goes out empty; later runs
			// send the stored "save_time". The flag must be saved after this check, or the first
			// run would never be seen.
			if( "null".equals( save.getParameterSharePreference("firstTime") )  ) {
				entity.endTime = "";
			} else {
				String t =  save.getParameterSharePreference("save_time");	
				System.out.println("t==="+t);
				if(!"null".equals(t) && t != null){
					entity.endTime = t.trim() ;
				}
			}
			save.saveOnlyParameters("firstTime", "first");			
			save.saveOnlyParameters("save_time", entity.startTime);
			
			entity.bill = BILL;
			
			entity.resolution  = phoneInfo.getScreenWAndH();
			
			tmpstr = phoneInfo.getPhoneType();
			if( !"".equals(tmpstr) )
				entity.deviceType = tmpstr;
			
			entity.devicePlatform = DEVICE_PLATFORM;
			
			
			tmpstr = phoneInfo.getPhoneVersion();
			if( !"".equals(tmpstr) )
				entity.devicePlatformVersion = tmpstr;
			
			Log.i(TAG, "tmpstr=="+  tmpstr);
			
			// Returns null if any step above throws.
			result = ReaderControllogic.getInstance(  context )
						.getResultFromService(entity);
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return result;
	}

}
