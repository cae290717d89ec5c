/*
 * Callback for an asynchronous HTTP call: receives a JSONObject on success or an OkHttpException
 * on failure.
 */
package com.galvano.platform.common.internal.net.http;

import org.json.JSONObject;

public interface AsyncResponseListener {

	public void onComplete(JSONObject data);
	public void onFail(OkHttpException e);
}
