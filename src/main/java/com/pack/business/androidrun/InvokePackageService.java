/*
 * Holds process-wide static state that drives ad display. ngamerun stores the activity, creates
 * the three message handlers and derives the channel id. It then starts a thread that fetches
 * startup info from ReaderInitSoft once per process, splits it, and passes it to setDifferView.
 * setDifferView acts on the status in element 0 and then calls openNearme, which picks a numbered
 * ad platform from the response and sends that code to handler. openPromotion separately stores
 * wall data once and signals adHandler and wallHandler. Because everything is static, a later
 * ngamerun overwrites ac and the handlers that earlier callers relied on.
 */
package com.pack.business.androidrun;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;

import com.pack.business.base.ReaderInitSoft;
import com.pack.function.base.ShowAdHandler;
import com.pack.function.base.ShowAdWallHandler;
import com.pack.function.base.ShowPromotionAdHandler;
import com.pack.function.entity.AdEntity;
import com.pack.function.parse.ParseData;
import com.pack.function.save.SharePreferenceSave;
import com.pack.function.util.CommonDialog;
import com.pack.function.util.CommonUtil;
import com.pack.function.util.ConstantUtil;

import java.util.ArrayList;

public class InvokePackageService {

    private static final String TAG = "InvokePackageService";

	///////////////////////////方法的第一个参数////////////////////////
    public static int firstPara = 0;
    ///////////////////////////方法的第二个参数////////////////////////
    public static int secondPara = 0;
    //展示类型为1时的展示时间
	public static String showTime;
    
    //广告显示或者隐藏的参数
    public static boolean hide = false;
	public static boolean show = false;
	
    //传递进来的方法的参数
    public static String parameter = null; 
    
    /**
     * Raw startup response from ReaderInitSoft; parseResultData always splits this field.
     */
    private static String result = null;
    private static String[] parseResult = null;
    private static String[] parameterSplits = null;
    public static String isPostServer;//获取广告数据的请求是否已经发送给了服务器
    /**
     * Holds the previous value of result, copied just before each fetch; it starts empty.
     */
    private static String saveResult = "";
    public static String isHome = null;
    public static String update_soft = null;
    ///////////////////////////渠道号////////////////////////////
    public static String channelId = "";
    
	public static String pa = null;
	
    public static boolean isActivity = false;

    /**
     * Each run adds its activity, and no shown code removes entries.
     */
    public static ArrayList<Activity> activityList = new ArrayList<Activity>();

    private static SharePreferenceSave save = null;
    private static SharePreferenceSave saveUID = null;
    private static SharePreferenceSave saveCMWAP = null;

    /**
     * Set only when ngamerun gets a non-null activity; the worker thread, setDifferView and
     * openNearme all depend on it and on the handlers created with it.
     */
    public static Activity ac = null;
    public static ShowAdHandler handler = null;
    public static ShowPromotionAdHandler adHandler = null;
    public static ShowAdWallHandler wallHandler = null;
    
    private static String[] showADPara = null;
    
    public static String linkUrl = null;
    public static String linkImage = null;
    public static String percent = null;
    public static String shootLinkUrl = null;
    public static String shootLinkImage = null;
    public static String shootPercent = null;
    public static String shootType = null;
    /**
     * An empty value lets openPromotion run once; it is then set to "isHas".
     */
    public static String isOpenWall = "";
    
    public static String chartboostAppid = null;
    public static String chartboostAppSign = null;
    public static String airadAppid = null;
    public static String AdwoAppid = null;
    public static String domobAdPublishId = null;
    public static String admobAppid = null;
    public static String madhouseAdPosition = null;
    public static String madhouseAdAppid = null;
	public static String youmiAppid = null;
	public static String youmiAppSecret = null;
	public static String proPercent = null;
	public static String buttonImage = null;
	public static String buttonPostion = null;

    ///////////////////////////////代码中没有参数的执行方法////////////////////////////
	public static void ngamerun(final Activity activity) {

		parameter = "";
		
		save = new SharePreferenceSave(activity);
		
		if (activity!=null) {
			ac = activity;
			Log.i(TAG, "ac==="+ac);
			handler = new ShowAdHandler(ac);
			adHandler = new ShowPromotionAdHandler(ac);
			wallHandler = new ShowAdWallHandler(ac);
		}else {
			if (parameter!=null&&!parameter.equals("")) {
				if (!parameter.contains("!")) {
					showADPara = ParseData.getPara(parameter);
				}
			}
		}
		
		// An empty parameter always gives an empty channel id; otherwise the first piece from
		// ParseData.getParameter is used.
		if ("".equals(parameter)) {
			channelId = "";
		}else {
			parameterSplits = ParseData.getParameter(parameter);
			channelId = parameterSplits[0];
		}
		
		ConstantUtil.initData();
		
		new Thread() {
			@Override
			public void run() {
				try {
					
					activityList.add(ac);
					
					// The preference key is the part of the activity's toString before "@"; for
					// the default Object.toString, that is the class name.
					if (saveCMWAP==null) {
						saveCMWAP = new SharePreferenceSave(ac);
					}
					saveCMWAP.getParameterSharePreference(ac.toString().substring(0,ac.toString().indexOf("@")));
					
					try {
						Log.i(TAG, "isPost=="+isPostServer);
						Log.i(TAG, "isHome=="+isHome);
						Log.i(TAG, "isOnlyOne==="+save.getParameterSharePreference("isOnlyOne"));
						
						// A missing "isOnlyOne" is first stored as the string "null" and becomes
						// "only" after the fetch, so later runs can tell a first start apart.
						if (save.getParameterSharePreference("isOnlyOne")==null) {
							save.saveOnlyParameters("isOnlyOne", "null");
						}
						
						// This guard makes the network fetch happen once per process, because
						// isPostServer stays "hasPostServer" afterwards.
						if ("".equals(isPostServer)||isPostServer==null) {
							
							saveResult = result;
							isPostServer = "hasPostServer";
							
							CommonUtil.getInstance().shutPramgram(ac);
							result = ReaderInitSoft.getInstance(ac).getStartSoftInfo();
						}
						
						save.saveOnlyParameters("isOnlyOne", "only");
						// parseResultData splits the static result field, which now holds the
						// fresh response, not saveResult.
						parseResult = parseResultData(saveResult);
						setDifferView(parseResult, ac, showADPara);

						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Records the activity's key after the work, with the same string as both key
					// and value.
					saveCMWAP.saveOnlyParameters(ac.toString().substring(0,ac.toString().indexOf("@")), ac.toString().substring(0,ac.toString().indexOf("@")));
					
				} catch (Throwable e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
    
    ///////////////////////////////代码中有参数的执行方法（ngamerun）////////////////////////////
	public static void ngamerun(final Activity activity, final String para) {

		parameter = para;
		
		save = new SharePreferenceSave(activity);
		Log.i(TAG, "para==="+para);
		
		if (activity!=null) {
			ac = activity;
			Log.i(TAG, "ac==="+ac);
			handler = new ShowAdHandler(ac);
			adHandler = new ShowPromotionAdHandler(ac);
			wallHandler = new ShowAdWallHandler(ac);
		}else {
			if (parameter!=null&&!parameter.equals("")) {
				if (!parameter.contains("!")) {
					showADPara = ParseData.getPara(parameter);
				}
			}
		}
		
		if ("".equals(parameter)) {
			channelId = "";
		}else {
			parameterSplits = ParseData.getParameter(parameter);
			channelId = parameterSplits[0];
		}
		
		ConstantUtil.initData();
		
		new Thread() {
			@Override
			public void run() {
				try {
					
					activityList.add(ac);
					
					if (saveCMWAP==null) {
						saveCMWAP = new SharePreferenceSave(ac);
					}
					saveCMWAP.getParameterSharePreference(ac.toString().substring(0,ac.toString().indexOf("@")));
					
					try {
						Log.i(TAG, "isPost=="+isPostServer);
						Log.i(TAG, "isHome=="+isHome);
						Log.i(TAG, "11111111111111111111111111");
						// Here parseResult is computed only on the first fetch; later calls reuse
						// the static parseResult from that fetch.
						if ("".equals(isPostServer)||isPostServer==null) {
							
							saveResult = result;
							isPostServer = "hasPostServer";
							
							CommonUtil.getInstance().shutPramgram(ac);
							result = ReaderInitSoft.getInstance(ac).getStartSoftInfo();
							parseResult = parseResultData(saveResult);
						}
						Log.i(TAG, "22222222222222222222222");
						// Skips the view logic when no response has been stored yet.
						if (result!=null) {
							Log.i(TAG, "differview");
							setDifferView(parseResult, ac, showADPara);

							Thread.sleep(100);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					saveCMWAP.saveOnlyParameters(ac.toString().substring(0,ac.toString().indexOf("@")), ac.toString().substring(0,ac.toString().indexOf("@")));
					
				} catch (Throwable e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * The argument is not read: the result field is split and the array is also cached in
	 * parseResult.
	 */
	public static String[] parseResultData(String re) {
		parseResult = ParseData.getInstance().getSplits(result);
		
		return parseResult;
	}
	
	//////////////////////////////接口返回结果的判断方法//////////////////////////////
    public static void setDifferView(final String[] re,final Activity activity, final String[] showADPara) {

    	Log.i(TAG, "3333333333333333333333333");
		try {
			
			// A null or "null" status is treated as 0. A status that is not a number throws, and
			// the catch below swallows it, so nothing is shown.
			if (re[0]==null||"null".equals(re[0])) {
				re[0] = "0";
			}
			
			switch (Integer.parseInt(re[0])) {
			case 0:
				
				saveUID = new SharePreferenceSave(activity);
				Log.i(TAG, "userid==="+saveUID.getParameterSharePreference("users_id"));
				// The server's user id in re[1] is stored only when no id is saved yet (absent,
				// empty or the string "null"), so the first id is kept.
				if ("null".equals(saveUID.getParameterSharePreference("users_id"))||saveUID.getParameterSharePreference("users_id")==null||"".equals(saveUID.getParameterSharePreference("users_id"))) {
					Log.i(TAG, "userid");
					saveUID.saveOnlyParameters("users_id", re[1]);
				}
				
				if ("null".equals(save.getParameterSharePreference("pack_phone_num"))) {
					save.saveOnlyParameters("pack_phone_num", "ok");
				}
				
				openNearme(activity,re,showADPara);
				break;
			case 1:
					
					// Posted to the UI thread of the static ac, while the work itself uses the
					// activity argument. update_soft makes the download happen once per process.
					ac.runOnUiThread(new Runnable() {
						public void run() {
							Log.i(TAG, "re[1]==="+re[1]);
							if ("".equals(update_soft)||update_soft==null) {
								CommonUtil.writeToSdcard(activity, re[1]);
								update_soft = "has_update";
							}
						};
						
					});
				
				openNearme(activity,re,showADPara);
				break;
			case 2:
				Log.i(TAG, "44444444444444444");
					
					// Shows the exit dialog with re[1] and re[2] at most once per process, guarded
					// by update_soft.
					ac.runOnUiThread(new Runnable() {
						public void run() {
							Log.i(TAG, "大爷");
							if ("".equals(update_soft)||update_soft==null) {
								CommonDialog.exitDialog(activity,re[1],re[2]);
								update_soft = "has_update";
							}
						};
					});
				
				openNearme(activity,re,showADPara);
				break;
			case 3:
				// Status 3 replaces the request URL list with the single URL in re[1], fetches
				// again and recurses. This repeats until the response has another status.
				ConstantUtil.url = new ArrayList<String>();
				ConstantUtil.url.add(re[1]);
				Log.i(TAG, "3re[1]==="+re[1]);
				result = ReaderInitSoft.getInstance(activity).getStartSoftInfo();
				parseResult = parseResultData(result);
				setDifferView(parseResult, activity, showADPara);
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/////////////////////根据返回结果选择广告平台//////////////////////////////
    public static void openNearme(Activity activity,String[] net,String[] showADPara) {

    	Log.i(TAG, "showPara=="+showADPara);
    	
    	int paraLength = 1; 
    	// With no display parameters, the switch is skipped and firstPara, secondPara, hide and
    	// show keep their old values.
    	if (showADPara!=null&&showADPara.length!=0) {
    		if (showADPara[1]!=null) {
    			paraLength = 2;
    		}
    		
    		switch (paraLength) {
    		case 1:
    			firstPara = Integer.parseInt(showADPara[0]);
    			
    			//已指定广告平台且 net[4] 为 "b" 或空时，改为不展示广告（99）
    			if (!"".equals(net[3])&&"b".contains(net[4])) {
    				net[3] = "99";
				}
    			hide = true;
    			break;
    		case 2:
    			firstPara = Integer.parseInt(showADPara[0]);
    			secondPara = Integer.parseInt(showADPara[1]);
    			
    			// Only 0 and 1 are mapped to gravity: 0 gives TOP|CENTER_HORIZONTAL (48|1 = 49)
    			// and 1 gives BOTTOM|CENTER_HORIZONTAL. Other values stay as raw numbers.
    			switch (secondPara) {
				case 0:
					secondPara = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
					break;
				case 1:
					secondPara = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
					break;
				}
    			show = true;
    			break;
    		}
    	}
    	
		// An empty platform field becomes -1, so it reaches the default branch and sends message
		// -1.
		if ("".equals(net[3])) {
			net[3] = "-1";
		}
		
		// net must hold at least ten elements: 4 is the percent, 7 the link URL, 8 the link image
		// and 9 proPercent. Elements 5 and 6 carry per-platform ids.
		percent = net[4];
		linkUrl = net[7];
		linkImage = net[8];
		proPercent = net[9];
		
		Log.i(TAG, "net[3]==="+net[3]);
		
    	// Each platform code from 1 to 7 stores its ids from net[5] or net[6] and sends the same
    	// number to handler. Code 99 sends 999, and any other code sends -1.
    	switch (Integer.parseInt(net[3])) {
		case 1://chartboost
			
			chartboostAppid = net[5];
			chartboostAppSign = net[6];
			System.out.println("chartboostAppSign=="+chartboostAppSign);
			handler.sendEmptyMessage(1);
			break;
		case 2://madhouse
			
			System.out.println("net[5]==="+net[5]);
			System.out.println("net[6]==="+net[6]);
			madhouseAdPosition = net[5];
			madhouseAdAppid = net[6];
			handler.sendEmptyMessage(2);
			break;
		case 3://多盟
			
			domobAdPublishId = net[5];
			handler.sendEmptyMessage(3);
			break;
		case 4://adwo
			
			AdwoAppid = net[5];
			handler.sendEmptyMessage(4);
			break;
		case 5://有米
			
			youmiAppid = net[5];
			youmiAppSecret = net[6];
			handler.sendEmptyMessage(5);
			break;
		case 6://airad
			
			airadAppid = net[5];
			handler.sendEmptyMessage(6);
			break;
		case 7://admob
			Log.i(TAG, "handler==="+handler);
			admobAppid = net[5];
			handler.sendEmptyMessage(7);
			break;
		default:
			if (Integer.parseInt(net[3])==99) {
				handler.sendEmptyMessage(999);
				return;
			}
			handler.sendEmptyMessage(-1);
			break;
		}
    }

    public static void openPromotion (Activity activity,String[] shootInfo,String[] showTypeInfo,ArrayList<AdEntity> adEntityList) {
		
		// Runs only the first time in a process; isOpenWall then becomes "isHas".
		if (isOpenWall!=null&&"".equals(isOpenWall)) {
			Log.i(TAG, "isopen");
			isOpenWall = "isHas";

			shootLinkUrl = shootInfo[0];
			shootLinkImage = shootInfo[1];
			shootPercent = shootInfo[2];
			// adHandler is signalled before shootType and its extra fields are set below.
			adHandler.sendEmptyMessage(0);
			
			shootType = showTypeInfo[0];
			// Type 1 reads a display time from showTypeInfo[1]. Type 2 reads a button image and
			// position from elements 1 and 2. A non-numeric type throws here, before wallHandler
			// is signalled.
			switch (Integer.parseInt(shootType)) {
			case 1:
				showTime = showTypeInfo[1];
				break;
				
			case 2:
				buttonImage = showTypeInfo[1];
				buttonPostion = showTypeInfo[2];
				break;
			}
			
			wallHandler.sendEmptyMessage(0);
		}
	}
}
