package com.zennobex.android.xolcnzhkz;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One request of JSONHttpRequest: its reply as a JSON object or array, and the caller's data.
 */
public class JSONHttpRequestStub {
	public Object mUserData = null;
	public JSONObject mJSONObject = null;
	public JSONArray mJSONArray = null;
	JSONHttpRequestListener mListener = null;
	boolean mCancelled = false;
}
