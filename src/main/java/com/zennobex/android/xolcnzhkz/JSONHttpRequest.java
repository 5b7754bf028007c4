package com.zennobex.android.xolcnzhkz;

import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Posts a form off the main thread and hands the JSON reply to the listener on the main thread.
 */
public class JSONHttpRequest {
	public static final int ERROR_REQUEST = -1;

	public static JSONHttpRequest getInstance()
	{
		return new JSONHttpRequest();
	}

	public JSONHttpRequestStub request(final String url, final List<NameValuePair> params,
		final JSONHttpRequestListener listener, Object userdata)
	{
		final JSONHttpRequestStub req = new JSONHttpRequestStub();
		req.mUserData = userdata;
		req.mListener = listener;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(){
			@Override
			public void run()
			{
				boolean ok = false;
				try{
					HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					new UrlEncodedFormEntity(params, "UTF-8").writeTo(out);
					out.close();
					Object json = new JSONTokener(EntityUtils.toString(
						new InputStreamEntity(conn.getInputStream()), "UTF-8")).nextValue();
					if( json instanceof JSONObject ){
						req.mJSONObject = (JSONObject)json;
						ok = true;
					}
					else if( json instanceof JSONArray ){
						req.mJSONArray = (JSONArray)json;
						ok = true;
					}
				}
				catch( Exception e ){
					e.printStackTrace();
				}
				final boolean done = ok;
				handler.post(new Runnable(){
					public void run()
					{
						if( req.mCancelled ){
							return;
						}
						if( done ){
							listener.OnJSONRequestDone(req);
						}
						else{
							listener.OnJSONRequestError(req, ERROR_REQUEST);
						}
					}
				});
			}
		}.start();
		return req;
	}

	/**
	 * The request's reply is dropped and its listener told.
	 */
	public void cancel(JSONHttpRequestStub req)
	{
		req.mCancelled = true;
		req.mListener.OnJSONRequestCancel(req);
	}
}
