package com.zennobex.android.xolcnzhkz;

public interface JSONHttpRequestListener {
	public void OnJSONRequestDone(JSONHttpRequestStub req);
	public void OnJSONRequestError(JSONHttpRequestStub req, int errorcode);
	public void OnJSONRequestCancel(JSONHttpRequestStub req);
}
