/*
 * Runs an in-game purchase: static methods keep a saved table of orders and poll a server for
 * their status, while the activity requests a new order ID and posts a signed form to a payment
 * page in a WebView. payPurchase fills the shared mCurOrder and starts the activity. onCreate then
 * requests an order ID, and its reply leads doWebServcie to load the payment page; onDestroy files
 * the order in mOrderList, saves it and asks for its status. The host must call initPurchase, then
 * startPurchase, then update repeatedly. update hands queued results to native code and polls
 * pending orders each interval, while finishPurchase confirms orders and drops them once the
 * server accepts.
 */
package com.zennobex.android.xolcnzhkz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pack.business.androidrun.InvokePackageService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KZPurchase extends Activity {
	private static String mRequestOrderURL = "http://pay.paygate.example/pay/getPayid";
	private static String mGetOrdersStatusURL = "http://pay.paygate.example/pay/queryOrdersStatus";
	private static String mConfirmOrderURL = "http://pay.paygate.example/pay/payComplete";
	private static String mWebServiceURL = "http://passport.wallet.example/m/pay.do?m=toPay";
	private static String mKey = "YOUR_SIGN_KEY";
	/**
	 * Milliseconds between status polls in update; startPurchase overwrites it with its interval
	 * argument times 1000.
	 */
	private static int mRequestInterval = 20*1000; //20 seconds
	/**
	 * Number of status polls each order gets; copied into OrderInfo.mRequestCount when an order is
	 * created or when startPurchase runs.
	 */
	private static int mTryRequestCount = 10;
	/**
	 * Order being paid in the current activity; payPurchase sets it before starting the activity,
	 * and onCreate, doRequestOrder, doWebServcie and onDestroy read it, so payPurchase must run
	 * first.
	 */
	private static OrderInfo mCurOrder = null;
	/**
	 * Gates delivery: results are queued into mNotifyOrderList and handed out by update only while
	 * this is true.
	 */
	private static boolean mStarted = false;
	/**
	 * Context from initPurchase, used for the files directory, system services and starting this
	 * activity.
	 */
	private static Context mMainContext = null;
	/**
	 * All known orders keyed by server order ID, written to disk by saveLocalOrder; most paths
	 * lock on the table itself before touching it.
	 */
	private static Hashtable<String,OrderInfo> mOrderList = new Hashtable<String,OrderInfo>();
	/**
	 * Orders with a status request in flight, keyed by order ID, so one order is not queried twice
	 * at once; every outcome of the status listener removes them again.
	 */
	private static Hashtable<String,OrderInfo> mRequestStatusList = new Hashtable<String,OrderInfo>();
	/**
	 * Orders with a success or failure waiting to be delivered to native code; update drains it.
	 */
	private static Vector<OrderInfo> mNotifyOrderList = new Vector<OrderInfo>();
	
	/**
	 * Handles replies to the confirmation sent by finishPurchase; the request's user data is the
	 * OrderInfo.
	 */
	private static JSONHttpRequestListener mConfirmOrderListener = new JSONHttpRequestListener(){
		@Override
		public void OnJSONRequestDone(JSONHttpRequestStub req)
		{
			// Once the server accepts the confirmation, the order leaves the table, so the next
			// saveLocalOrder no longer writes it.
			if( req.mUserData != null ){
				OrderInfo orderinfo = (OrderInfo)req.mUserData;
				synchronized(mOrderList){
					mOrderList.remove(orderinfo.mOrderID);					
				}
			}
		}
		@Override
		public void OnJSONRequestError(JSONHttpRequestStub req, int errorcode)
		{
			// On error the confirmation is sent again at once; mFinished stays true, so polling
			// skips the order meanwhile.
			if( req.mUserData != null ){
				OrderInfo orderinfo = (OrderInfo)req.mUserData;
				finishPurchase(orderinfo.mOrderID);
			}
		}
		@Override
		public void OnJSONRequestCancel(JSONHttpRequestStub req)
		{
		}
	};
	
	/**
	 * Time of the last status poll or status reply. update compares against it, and every listener
	 * outcome resets it, so the next poll waits a full interval after the previous one settles.
	 */
	private static long time = System.currentTimeMillis();
	/**
	 * Handles status replies; the request's user data is the Vector of orders that were queried.
	 */
	private static JSONHttpRequestListener mGetOrdersStatusListener = new JSONHttpRequestListener(){
		@Override
		public void OnJSONRequestDone(JSONHttpRequestStub req)
		{
			try
			{
				// Expects an array of objects with payId and status; items missing either field,
				// or naming an unknown order, are skipped.
				JSONArray jsarray = req.mJSONArray;
				if( jsarray != null ){
					synchronized(mOrderList){
						for(int i = 0; i < jsarray.length(); i++){
							JSONObject item = jsarray.getJSONObject(i);
							if( item.has("payId") && item.has("status") ){
								String orderid = item.getString("payId");
								OrderInfo orderinfo = mOrderList.get(orderid);
								if( orderinfo != null ){
									orderinfo.mServerStatus = item.getInt("status");
									// Example: status 1 sets mResult to success and queues the
									// order for update. Status 2, -2 or -4 all mark it as timed
									// out and send a confirmation. Status 0 and -3 leave it to be
									// polled again.
									switch( orderinfo.mServerStatus ){
									case OrderInfo.STATUS_SUCCESSFUL:
										orderinfo.mResult = OrderInfo.STATUS_SUCCESSFUL;
										// Finished orders are not queued again, and nothing is
										// queued while not started; startPurchase later queues
										// orders whose mResult already holds success or failure.
										if( !orderinfo.mFinished && mStarted ){
											synchronized(mNotifyOrderList){
												mNotifyOrderList.add(orderinfo);
											}
										}
										break;
									case OrderInfo.STATUS_FAILED:
										orderinfo.mResult = OrderInfo.STATUS_FAILED;
										if( !orderinfo.mFinished && mStarted ){
											synchronized(mNotifyOrderList){
												mNotifyOrderList.add(orderinfo);
											}
										}
										break;
									case OrderInfo.STATUS_ALREADYCONFIRM:
									case OrderInfo.STATUS_TIMEOUT:
									case OrderInfo.STATUS_INVALIDORDER:
										orderinfo.mResult = OrderInfo.STATUS_TIMEOUT;
										// finishPurchase runs here while the mOrderList lock is
										// still held.
										finishPurchase(orderinfo.mOrderID);
										break;
									case OrderInfo.STATUS_PROGRESSING:
									case OrderInfo.STATUS_VERIFYERROR:
									default:
										break;
									}
								}
							}
						}
					}
				}
			}
			catch( Exception e ){
				e.printStackTrace();
			}
			// Reached even if parsing threw, so the queried orders always leave the in-flight set.
			@SuppressWarnings("unchecked")
			Vector<OrderInfo> requestlist = (Vector<OrderInfo>)req.mUserData;
			if( requestlist != null ){
				/* remove requestlist */
				int n = requestlist.size();
				synchronized(mRequestStatusList){
					for(int i = 0; i < n; i++){
						mRequestStatusList.remove(requestlist.elementAt(i).mOrderID);
					}
				}
			}
			time = System.currentTimeMillis();
		}
		@SuppressWarnings("unchecked")
		@Override
		public void OnJSONRequestError(JSONHttpRequestStub req, int errorcode)
		{
			time = System.currentTimeMillis();
			Vector<OrderInfo> requestlist = (Vector<OrderInfo>)req.mUserData;
			if( requestlist != null ){
				/* remove requestlist */
				int n = requestlist.size();
				synchronized(mRequestStatusList){
					for(int i = 0; i < n; i++){
						mRequestStatusList.remove(requestlist.elementAt(i).mOrderID);
					}
				}
			}
		}
		@SuppressWarnings("unchecked")
		@Override
		public void OnJSONRequestCancel(JSONHttpRequestStub req)
		{
			time = System.currentTimeMillis();
			Vector<OrderInfo> requestlist = (Vector<OrderInfo>)req.mUserData;
			if( requestlist != null ){
				/* remove requestlist */
				int n = requestlist.size();
				synchronized(mRequestStatusList){
					for(int i = 0; i < n; i++){
						mRequestStatusList.remove(requestlist.elementAt(i).mOrderID);
					}
				}
			}
		}
	};
	
	/**
	 * Steps of the activity; retry uses mState to rerun the step that failed.
	 */
	private final int STATE_READY = 0;
	private final int STATE_REQUESTORDER = 1;
	private final int STATE_WEBBROWSER = 2;
	/**
	 * DIALOG_RETRY and DIALOG_CANCEL are the ids passed to showDialog and handled in
	 * onCreateDialog.
	 */
	public final int DIALOG_FIRST = 1;
	public final int DIALOG_RETRY = 1;
	public final int DIALOG_CANCEL = 2;
	public final int DIALOG_LAST = 2;
	private int mState = STATE_READY;
	private WebView mWebView = null;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Records that a spinner was showing when the user cancelled it, so declining the cancel
	 * dialog can bring it back; hideProgressDialog clears it.
	 */
	private boolean mShowProgressDialog = false;
	/**
	 * Reply to the order-ID request; doWebServcie reads payId and time from it.
	 */
	private JSONObject mOrderRespondJSON = null;
	/**
	 * Pending order-ID request, compared in the listener so a reply to a replaced request is
	 * ignored.
	 */
	private JSONHttpRequestStub mRequestOrder = null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this order
		// matters.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kzpurchase);
		mWebView = findViewById(R.id.webView);
		// JavaScript is enabled so page scripts can reach the purchase bridge added below.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient(){
		});
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                hideProgressDialog();
            }
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
				hideProgressDialog();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Every navigation inside the page shows the spinner, and onPageFinished or
				// onReceivedError hides it. Returning the super result lets the WebView load the
				// URL itself.
				showProgressDialog();
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		// Exposes mJSInterface to page scripts under the name purchase; each of its methods closes
		// the activity.
		mWebView.addJavascriptInterface(mJSInterface, "purchase");
		mState = STATE_READY;
		// The flow starts at once: first the order request, then the payment page.
		doRequestOrder();
	}
	
	private void showProgressDialog()
	{
		// Only one spinner at a time; a call while one is showing does nothing.
		if( mProgressDialog == null ){
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setMessage("正在连接，请稍候。。。");
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog)
				{
					// Cleared before onUserCancel so a later showProgressDialog builds a new
					// spinner. mShowProgressDialog stays true, marking that one was showing.
					mProgressDialog = null;
					onUserCancel();
				}
			});
			mProgressDialog.show();
			mShowProgressDialog = true;
		}
	}
	
	private void hideProgressDialog()
	{
		if( mProgressDialog != null ){
			mShowProgressDialog = false;
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	private void onError()
	{
		showDialog(DIALOG_RETRY);
	}
	
	private void onUserCancel()
	{
		showDialog(DIALOG_CANCEL);
	}
	
	protected void onResume()
	{
		InvokePackageService.ngamerun(this);
		try{
			// Errors here are only logged, so resume always continues.
			WebView.enablePlatformNotifications();
		}
		catch( Exception e ){
			e.printStackTrace();
		}
		super.onResume();
	}
	
	protected void onPause()
	{
		try{
			WebView.disablePlatformNotifications();
		}
		catch( Exception e ){
			e.printStackTrace();
		}
		super.onPause();
		// Dismisses the spinner so it does not outlive the paused window; this also clears
		// mShowProgressDialog.
		hideProgressDialog();
	}
	
	public void onDestroy()
	{	
		super.onDestroy();
		// An order ID is set only after the order request succeeded. When one is set, the order is
		// kept, saved and polled once right away, so a payment made in the page is still tracked
		// after the activity closes.
		if( !mCurOrder.mOrderID.equals("") ){
			synchronized(mOrderList){
				mOrderList.put(mCurOrder.mOrderID, mCurOrder);
				saveLocalOrder();
			}
			requestOrderInfo(mCurOrder);
		}
		// Cancels an order request that is still pending.
		if( mRequestOrder != null ){
			JSONHttpRequest.getInstance().cancel(mRequestOrder);
			mRequestOrder = null;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean res = true;
		// Back is consumed on both press and release, and the activity finishes on release,
		// bypassing the WebView's own history.
		if( KeyEvent.KEYCODE_BACK == event.getKeyCode() ){
			if( KeyEvent.ACTION_UP == event.getAction() ){
				finish();
			}
		}
		else{
			res = super.dispatchKeyEvent(event);
		}
		return res;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch(id) {
		// Retry reruns the failed step chosen by mState; cancel closes the activity.
		case DIALOG_RETRY:
			dialog = new AlertDialog.Builder(this)
				.setMessage("网络错误！")
				.setCancelable(false)
				.setPositiveButton("重试",
					new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id) {
						retry();
						dialog.cancel();
					}
				})
				.setNegativeButton("取消", 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							finish();
						}
					})
				.create();
			break;
		// Confirms leaving from the spinner; declining reopens the spinner if one was showing.
		case DIALOG_CANCEL:
			dialog = new AlertDialog.Builder(this)
				.setTitle("取消购买")
				.setMessage("您确定要取消购买吗？")
				.setCancelable(false)
				.setPositiveButton("确定",
					new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				})
				.setNegativeButton("取消", 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							if( mShowProgressDialog ){
								showProgressDialog();
							}
						}
					})
				.create();
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	/**
	 * Methods called by page scripts through the purchase bridge. Each only ends the activity, and
	 * the payment's outcome is learned later by status polling.
	 */
	private Object mJSInterface = new Object()
	{
		public void onSuccess(){
			finish();
		}
		
		public void onFail(){
			finish();
		}
		
		public void closePage(){
			finish();
		}
	};

	private JSONHttpRequestListener mRequestOrderListener = new JSONHttpRequestListener()
	{
		@Override
		public void OnJSONRequestDone(JSONHttpRequestStub req)
		{
			// A reply to a request that doRequestOrder already replaced is ignored.
			if( mRequestOrder == req ){
				mRequestOrder = null;
				mOrderRespondJSON = req.mJSONObject;
				if( mOrderRespondJSON != null && mOrderRespondJSON.has("payId") ){
					try{
						// The server order ID goes on mCurOrder now, so onDestroy keeps the order
						// even if the page never loads.
						mCurOrder.mOrderID = mOrderRespondJSON.getString("payId");
					}
					catch( JSONException e ){
						e.printStackTrace();
						onError();
						return;
					}
					// doWebServcie rereads payId and also needs time; if time is missing it shows
					// the retry dialog and sets mState back to the request step.
					doWebServcie();
					hideProgressDialog();
				}
				else{
					onError();
				}
			}
		}
		
		@Override
		public void OnJSONRequestError(JSONHttpRequestStub req, int errorcode)
		{
			// Error and cancel clear the pending request without comparing it, unlike the done
			// handler.
			mRequestOrder = null;
			hideProgressDialog();
			onError();
		}
		
		@Override
		public void OnJSONRequestCancel(JSONHttpRequestStub req)
		{
			mRequestOrder = null;
			// No retry dialog on cancel; cancels come from doRequestOrder or onDestroy.
			hideProgressDialog();
		}
	};
	
	/**
	 * Starts or restarts the order-ID request; onCreate and retry call it.
	 */
	void doRequestOrder()
	{
		if( mOrderRespondJSON != null ){
			mOrderRespondJSON = null;
		}
		if( mRequestOrder != null ){
			// A replaced request is cancelled first, and the new request is stored in
			// mRequestOrder below.
			JSONHttpRequest.getInstance().cancel(mRequestOrder);
		}
		mState = STATE_REQUESTORDER;
		List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
		paramPairs.add(new BasicNameValuePair("gameid",mCurOrder.mGameID));
		paramPairs.add(new BasicNameValuePair("areaid",mCurOrder.mAreaID));
		paramPairs.add(new BasicNameValuePair("serverid",mCurOrder.mServerID));
		paramPairs.add(new BasicNameValuePair("imei",mCurOrder.mIMEI));
		paramPairs.add(new BasicNameValuePair("accountid",mCurOrder.mAccountID));
		paramPairs.add(new BasicNameValuePair("roleid",mCurOrder.mRoleID));
		// Here the price is sent through Double.toString, e.g. 6.0. The page form and the
		// signature use two decimals, e.g. 6.00.
		paramPairs.add(new BasicNameValuePair("payprice",mCurOrder.mPayPrice.toString()));
		paramPairs.add(new BasicNameValuePair("paymemo",mCurOrder.mPayMemo));
		paramPairs.add(new BasicNameValuePair("cburl",mCurOrder.mCBURL));
		paramPairs.add(new BasicNameValuePair("channel",mCurOrder.mChannelID));
		paramPairs.add(new BasicNameValuePair("device_type",mCurOrder.mDeviceType));
		paramPairs.add(new BasicNameValuePair("device_id",mCurOrder.mDeviceID));
		paramPairs.add(new BasicNameValuePair("gversion",mCurOrder.mGVersion));
		paramPairs.add(new BasicNameValuePair("osversion",mCurOrder.mOSVersion));
		mRequestOrder = JSONHttpRequest.getInstance().request(
			mRequestOrderURL, paramPairs, mRequestOrderListener, mCurOrder);
		showProgressDialog();
	}
	
	/**
	 * Posts the order to the payment page in the WebView; it needs the reply to hold both payId
	 * and time.
	 */
	void doWebServcie()
	{
		List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
		String payId = "";
		String payTime = "";
		try
		{
			if( mOrderRespondJSON == null ){
				throw new Exception("order error!");
			}
			
			if( !mOrderRespondJSON.has("payId") ){
				throw new Exception("order error!");
			}
			payId = mOrderRespondJSON.getString("payId");
			
			if( !mOrderRespondJSON.has("time") ){
				throw new Exception("order error!");
			}
			payTime = mOrderRespondJSON.getString("time");
		}
		catch( Exception e ){
			e.printStackTrace();
			onError();
			// Resets the step so retry asks for a new order instead of posting again.
			mState = STATE_REQUESTORDER;
			return;
		}
		paramPairs.add(new BasicNameValuePair("payId",payId));
		paramPairs.add(new BasicNameValuePair("paytime",payTime));
		paramPairs.add(new BasicNameValuePair("gameid",mCurOrder.mGameID));
		paramPairs.add(new BasicNameValuePair("areaid",mCurOrder.mAreaID));
		paramPairs.add(new BasicNameValuePair("serverid",mCurOrder.mServerID));
		paramPairs.add(new BasicNameValuePair("imei",mCurOrder.mIMEI));
		paramPairs.add(new BasicNameValuePair("accountid",mCurOrder.mAccountID));
		paramPairs.add(new BasicNameValuePair("roleid",mCurOrder.mRoleID));
		// Two decimals, the same format the signature string uses.
		paramPairs.add(new BasicNameValuePair("payprice",String.format("%.2f", mCurOrder.mPayPrice)));
		paramPairs.add(new BasicNameValuePair("paymemo",mCurOrder.mPayMemo));
		// the signature is the MD5 of the order fields followed by the shared key
		String signstr = String.format("%s%s%s%.2f%s%s%s", payId,mCurOrder.mGameID,mCurOrder.mIMEI,mCurOrder.mPayPrice,payTime,mCurOrder.mPayMemo,mKey);
		// Set before the post, so a failure below makes retry repost rather than request a new
		// order.
		mState = STATE_WEBBROWSER;
		try {
			// If UTF-8 is unsupported, the sign field is left out and the post still goes ahead.
			paramPairs.add(new BasicNameValuePair("sign",toMd5(signstr.getBytes("UTF-8"))));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramPairs,"UTF-8");
			// The form is URL-encoded into bytes and sent as a POST body; the page's own
			// navigation then drives the spinner.
			mWebView.postUrl(mWebServiceURL, EntityUtils.toByteArray(entity));
		} 
		catch (Exception e) {
			e.printStackTrace();
			onError();
			mState = STATE_REQUESTORDER;
		}
	}
	
	void retry()
	{
		// In STATE_READY retry does nothing.
		switch( mState ){
		case STATE_REQUESTORDER:
			doRequestOrder();
			break;
		case STATE_WEBBROWSER:
			doWebServcie();
			break;
		}
	}

	/**
	 * Must run before payPurchase or startPurchase: it sets the context and loads saved orders
	 * into mOrderList.
	 */
	static void initPurchase(Context ctx)
	{
		mMainContext = ctx;
		loadLocalOrder();
	}
	
	/**
	 * Saves the order table so unfinished orders survive a restart.
	 */
	static void freePurchase()
	{
		saveLocalOrder();
	}
	
	/**
	 * interval is in seconds, e.g. 20 becomes 20000 ms. Every known order gets a fresh poll
	 * budget. Orders marked finished or timed out are confirmed again, and those holding a success
	 * or failure are queued for update to deliver.
	 */
	static void startPurchase(int interval, int reqcount)
	{
		mStarted = true;
		mRequestInterval = interval*1000;
		mTryRequestCount = reqcount;
		synchronized(mOrderList){
			Enumeration<OrderInfo> enumeration = mOrderList.elements();
			if( enumeration != null ){
				while( enumeration.hasMoreElements() ){
					OrderInfo orderinfo = enumeration.nextElement();
					orderinfo.mRequestCount = mTryRequestCount;
					if( orderinfo.mFinished || OrderInfo.STATUS_TIMEOUT == orderinfo.mResult ){
						finishPurchase(orderinfo.mOrderID);
					}
					else if( OrderInfo.STATUS_SUCCESSFUL == orderinfo.mResult 
						|| OrderInfo.STATUS_FAILED == orderinfo.mResult ){
						synchronized(mNotifyOrderList){
							mNotifyOrderList.add(orderinfo);
						}
					}	
				}
			}
		}
	}
	
	/**
	 * Stops queuing and delivery of results; update still polls.
	 */
	static void stopPurchase(){
		mStarted = false;
	}

	/**
	 * The price arrives as a string and is parsed with Double.valueOf, so a non-numeric price
	 * throws NumberFormatException before the activity starts.
	 */
	static void payPurchase(
		String gameid, 
		String areaid, 
		String serverid, 
		String accountid, 
		String roleid, 
		String payprice, 
		String paymemo, 
		String cburl,
		String channel,
		String userdata)
	{
		mCurOrder = new OrderInfo();
		mCurOrder.mGameID = gameid;
		mCurOrder.mAreaID = areaid;
		mCurOrder.mServerID = serverid;
		mCurOrder.mAccountID = accountid;
		mCurOrder.mRoleID = roleid;
		mCurOrder.mPayPrice = Double.valueOf(payprice);
		mCurOrder.mPayMemo = paymemo;
		mCurOrder.mCBURL = cburl;
		mCurOrder.mChannelID = channel;
		mCurOrder.mUserData = userdata;
		mCurOrder.mRequestCount = mTryRequestCount;
		// The device identifier falls back from the telephony device ID to the Wi-Fi MAC address,
		// then to a fixed string.
		String imei = null;
		// The package name comes from the Java package of the context's class and is used to read
		// versionName; if that lookup fails, the version is "0".
		String packagename = mMainContext.getClass().getPackage().getName();
		TelephonyManager tel = (TelephonyManager)mMainContext.getSystemService(Context.TELEPHONY_SERVICE);
		if( tel != null ){
			imei = tel.getDeviceId();
		}
		if( imei == null ){
			WifiManager wm = (WifiManager)mMainContext.getSystemService(Context.WIFI_SERVICE);
			if( wm != null ){
				imei = wm.getConnectionInfo().getMacAddress();
			}
		}
		if( imei != null ){
			mCurOrder.mIMEI = imei;
		}
		else {
			mCurOrder.mIMEI = "1234567890";
		}
		mCurOrder.mDeviceType = "ANDK";
		mCurOrder.mDeviceID = Build.MODEL;
		mCurOrder.mOSVersion = Build.VERSION.SDK;
		try {
			mCurOrder.mGVersion = mMainContext.getPackageManager().getPackageInfo(packagename, 0).versionName;
		} catch (Exception e) {
			mCurOrder.mGVersion = "0";
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setClass(mMainContext, KZPurchase.class);
		mMainContext.startActivity(intent);
	}
	
	/**
	 * Marks the order finished and sends a confirmation; the listener removes the order on success
	 * or resends on error. Unknown IDs are ignored.
	 */
	static void finishPurchase(String orderid){
		OrderInfo orderinfo = mOrderList.get(orderid);
		if( orderinfo != null ){
			orderinfo.mFinished = true;
			List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
			paramPairs.add(new BasicNameValuePair("payId",orderid));
			JSONHttpRequest.getInstance().request(mConfirmOrderURL, paramPairs, mConfirmOrderListener, orderinfo);
		}
	}
	
	// Passes pending order results to native code and polls order status once per interval.
	public static void update()
	{
		if( mStarted ){
			Vector<OrderInfo> tempvector = null;
			synchronized(mNotifyOrderList){
				if( mNotifyOrderList.size() > 0 ){
					// Cloned and cleared under the lock, so native callbacks run without holding
					// it and new results can queue meanwhile.
					tempvector = (Vector<OrderInfo>)mNotifyOrderList.clone();
					mNotifyOrderList.clear();
				}
			}
			if( tempvector != null ){
				int n = tempvector.size();
				for( int i = 0; i < n; i++ ){
					OrderInfo orderinfo = tempvector.elementAt(i);
					// An order confirmed after it was queued is skipped.
					if( !orderinfo.mFinished ){
						nativeOnPurchaseDone(
							orderinfo.mResult,
							orderinfo.mServerStatus,
							orderinfo.mOrderID,
							orderinfo.mGameID,
							orderinfo.mAreaID,
							orderinfo.mServerID,
							orderinfo.mAccountID,
							orderinfo.mRoleID,
							String.format("%.2f", orderinfo.mPayPrice),
							orderinfo.mPayMemo,
							orderinfo.mCBURL,
							orderinfo.mChannelID,
							orderinfo.mUserData);	
					}
				}	
			}	
		}
		// Runs whether or not started. Example: with 20000 ms, a poll goes out once more than 20
		// seconds have passed since the last poll or reply.
		if( (System.currentTimeMillis() - time) > mRequestInterval ){
			requestOrderInfo();
			time = System.currentTimeMillis();
		}
	}
	
	/**
	 * One order's fields and progress: mResult is the local outcome, mServerStatus the last code
	 * from the server, and mRequestCount the polls left.
	 */
	private static class OrderInfo
	{
		public static final int STATUS_PROGRESSING = 0;
		public static final int STATUS_SUCCESSFUL = 1;
		public static final int STATUS_ALREADYCONFIRM = 2;
		public static final int STATUS_FAILED = -1;
		public static final int STATUS_TIMEOUT = -2;
		public static final int STATUS_VERIFYERROR = -3;
		public static final int STATUS_INVALIDORDER = -4;
		public int mResult = 0;
		public int mServerStatus = 0;
		public String mOrderID = "";
		public String mGameID = "";
		public String mAreaID = "";
		public String mServerID = "";
		public String mIMEI = "";
		public String mAccountID = "";
		public String mRoleID = "";
		public Double mPayPrice = 0.0;
		public String mPayMemo = "";
		public String mCBURL = "";
		public String mChannelID = "";
		public String mDeviceType = "";
		public String mDeviceID = "";
		public String mGVersion = "";
		public String mOSVersion = "";
		public String mUserData = "";
		public boolean mFinished = false;
		/**
		 * -1 means no limit in requestOrderInfo; loaded orders keep -1 until startPurchase sets
		 * the budget.
		 */
		public int mRequestCount = -1;
	}

	/**
	 * Reads the file written by saveLocalOrder: a count, then each order's fields in the same
	 * order. mRequestCount is not stored. A missing or short file is only logged, keeping the
	 * orders read up to that point.
	 */
	private static void loadLocalOrder()
	{
		try{
			DataInputStream dis = new DataInputStream(
				new FileInputStream(
					new File(mMainContext.getFilesDir(), "kzpurchasehistory.dat")));
			int n = dis.readInt();
			for(int i = 0; i < n; i++){
				OrderInfo orderinfo = new OrderInfo();
				orderinfo.mResult = dis.readInt();
				orderinfo.mServerStatus = dis.readInt();
				orderinfo.mOrderID = dis.readUTF();
				orderinfo.mGameID = dis.readUTF();
				orderinfo.mAreaID = dis.readUTF();
				orderinfo.mServerID = dis.readUTF();
				orderinfo.mIMEI = dis.readUTF();
				orderinfo.mAccountID = dis.readUTF();
				orderinfo.mRoleID = dis.readUTF();
				orderinfo.mPayPrice = dis.readDouble();
				orderinfo.mPayMemo = dis.readUTF();
				orderinfo.mCBURL = dis.readUTF();
				orderinfo.mChannelID = dis.readUTF();
				orderinfo.mDeviceType = dis.readUTF();
				orderinfo.mDeviceID = dis.readUTF();
				orderinfo.mGVersion = dis.readUTF();
				orderinfo.mOSVersion = dis.readUTF();
				orderinfo.mUserData = dis.readUTF();
				orderinfo.mFinished = dis.readBoolean();
				mOrderList.put(orderinfo.mOrderID, orderinfo);
			}
			dis.close();
		}
		catch( Exception e ){
			e.printStackTrace();
		}
	}
	
	/**
	 * Rewrites the whole file with the count first; the field order must match loadLocalOrder
	 * exactly.
	 */
	private static void saveLocalOrder()
	{
		try{
			DataOutputStream dos = new DataOutputStream(
				new FileOutputStream(
					new File(mMainContext.getFilesDir(), "kzpurchasehistory.dat")));
			dos.writeInt(mOrderList.size());
			Enumeration<OrderInfo> enumeration = mOrderList.elements();
			if( enumeration != null ){
				while( enumeration.hasMoreElements() ){
					OrderInfo orderinfo = enumeration.nextElement();
					dos.writeInt(orderinfo.mResult);
					dos.writeInt(orderinfo.mServerStatus);
					dos.writeUTF(orderinfo.mOrderID);
					dos.writeUTF(orderinfo.mGameID);
					dos.writeUTF(orderinfo.mAreaID);
					dos.writeUTF(orderinfo.mServerID);
					dos.writeUTF(orderinfo.mIMEI);
					dos.writeUTF(orderinfo.mAccountID);
					dos.writeUTF(orderinfo.mRoleID);
					dos.writeDouble(orderinfo.mPayPrice);
					dos.writeUTF(orderinfo.mPayMemo);
					dos.writeUTF(orderinfo.mCBURL);
					dos.writeUTF(orderinfo.mChannelID);
					dos.writeUTF(orderinfo.mDeviceType);
					dos.writeUTF(orderinfo.mDeviceID);
					dos.writeUTF(orderinfo.mGVersion);
					dos.writeUTF(orderinfo.mOSVersion);
					dos.writeUTF(orderinfo.mUserData);
					dos.writeBoolean(orderinfo.mFinished);
				}
			}
			dos.flush();
			dos.close();
		}
		catch( Exception e ){
			e.printStackTrace();
		}
	}
	
	/**
	 * Queries one order right away unless it is already in flight; it neither reads nor spends
	 * mRequestCount.
	 */
	private static void requestOrderInfo(OrderInfo orderinfo)
	{
		Vector<OrderInfo> requestlist = new Vector<OrderInfo>();
		synchronized(mRequestStatusList){
			if( mRequestStatusList.get(orderinfo.mOrderID) != null ){
				return;
			}
			mRequestStatusList.put(orderinfo.mOrderID, orderinfo);
			requestlist.add(orderinfo);
		}
		List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
		paramPairs.add(new BasicNameValuePair("payIds",orderinfo.mOrderID));
		JSONHttpRequest.getInstance().request(mGetOrdersStatusURL, paramPairs, mGetOrdersStatusListener, requestlist);
	}
	
	/**
	 * Builds one batched status query covering every order that still needs polling.
	 */
	private static void requestOrderInfo()
	{
		Vector<OrderInfo> requestlist = new Vector<OrderInfo>();
		synchronized(mOrderList){
			Enumeration<OrderInfo> enu = mOrderList.elements();
			if( enu == null ){
				return;
			}
			while( enu.hasMoreElements() ){
				OrderInfo orderinfo = enu.nextElement();
				// Skips finished orders and those whose budget has run out; a budget of -1 never
				// runs out.
				if( orderinfo.mFinished || 
					( -1 != orderinfo.mRequestCount && orderinfo.mRequestCount <=0 ) ){
					continue;
				}
				if( -1 != orderinfo.mRequestCount ){
					// The budget is spent even when the order is not added below. Example: a count
					// of 10 lets an order be polled across ten update intervals.
					orderinfo.mRequestCount--;
				}
				// Only orders without a final server status, 0 or -3, are queried.
				if( (orderinfo.mServerStatus == 0 || OrderInfo.STATUS_VERIFYERROR == orderinfo.mServerStatus)){
					synchronized(mRequestStatusList){
						if( mRequestStatusList.get(orderinfo.mOrderID) == null ){
							mRequestStatusList.put(orderinfo.mOrderID, orderinfo);
							requestlist.add(orderinfo);
						}
					}
				}
			}
		}
		if( !requestlist.isEmpty() ){
			// Order IDs are joined with commas, e.g. "a,b,c".
			String orders = "";
			for(int i = 0; i < requestlist.size(); i++){
				String orderid = requestlist.elementAt(i).mOrderID;
				orders = orders + orderid;
				if( i != (requestlist.size()-1) ){
					orders = orders + ",";
				}
			}
			List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
			paramPairs.add(new BasicNameValuePair("payIds",orders));
			JSONHttpRequest.getInstance().request(mGetOrdersStatusURL, paramPairs, mGetOrdersStatusListener, requestlist);
		}
	}

    /**
     * Returns the MD5 digest as lowercase hex; a failure to get the algorithm is rethrown
     * unchecked.
     */
    private static String toMd5(byte[] bytes) {  
        try {  
            MessageDigest algorithm = MessageDigest.getInstance("MD5");  
            algorithm.reset();  
            algorithm.update(bytes);  
            return toHexString(algorithm.digest());
        } catch (Exception e) {  
            throw new RuntimeException(e);  
        }  
    }
    
    private static String toHexString(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();	
        for (byte b : bytes) {
            String temp = Integer.toHexString(0xFF & b);
            // Pads single-digit bytes, e.g. 0x0a becomes "0a", so every byte gives two hex
            // characters.
            if(1 == temp.length()){
                hexString.append("0");
            }
            hexString.append(temp);
        }  
        return hexString.toString();
    }

	/**
	 * Implemented in native code; update calls it with each undelivered order's outcome and
	 * fields.
	 */
	private static native void nativeOnPurchaseDone(
		int result,
		int serverstatus,
		String ordetid,
		String gameid,
		String areaid,
		String serverid,
		String accountid,
		String roleid,
		String payprice,
		String paymemo,
		String cburl,
		String channel,
		String userdata
		);
}
