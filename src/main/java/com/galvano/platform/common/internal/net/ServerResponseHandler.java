package com.galvano.platform.common.internal.net;

import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.http.AsyncResponseListener;
import com.galvano.platform.common.internal.net.http.OkHttpException;
import com.galvano.platform.common.log.JoypleLogger;

import org.json.JSONObject;

import kotlin.Unit;

/**
 * AsyncResponseHandler for Java callers: the server answer reaches the callback as a
 * JoypleResult of its "result" object; the tag names the call in the log.
 */
public class ServerResponseHandler implements AsyncResponseListener {
    private final AsyncResponseHandler mHandler;

    public ServerResponseHandler(String tag, IJoypleResultCallback<JSONObject> callback) {
        mHandler = new AsyncResponseHandler(result -> {
            JoypleLogger.d(tag + " " + result);
            // Callers that only send pass no callback.
            if (callback != null) {
                callback.onResult((JoypleResult<JSONObject>) result);
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onComplete(JSONObject data) {
        mHandler.onComplete(data);
    }

    @Override
    public void onFail(OkHttpException e) {
        mHandler.onFail(e);
    }
}
