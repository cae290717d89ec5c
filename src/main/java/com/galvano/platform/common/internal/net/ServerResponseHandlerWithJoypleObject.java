/*
 * Adapts AsyncResponseHandlerWithJoypleObject to the AsyncResponseListener interface. The HTTP
 * layer calls onComplete or onFail here, and both are passed straight to the wrapped handler,
 * which builds the JoypleResult using the given class. The lambda then logs that result under the
 * tag and hands it to the callback.
 */
package com.galvano.platform.common.internal.net;

import com.galvano.platform.account.model.common.JoypleObject;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.http.AsyncResponseListener;
import com.galvano.platform.common.internal.net.http.OkHttpException;
import com.galvano.platform.common.log.JoypleLogger;

import org.json.JSONObject;

import kotlin.Unit;

/**
 * AsyncResponseHandlerWithJoypleObject for Java callers: a success reaches the callback parsed
 * into the given model class.
 */
public class ServerResponseHandlerWithJoypleObject<T extends JoypleObject> implements AsyncResponseListener {
    private final AsyncResponseHandlerWithJoypleObject<T> mHandler;

    public ServerResponseHandlerWithJoypleObject(String tag, IJoypleResultCallback<T> callback, Class<T> type) {
        mHandler = new AsyncResponseHandlerWithJoypleObject<>(type, result -> {
            JoypleLogger.d(tag + " " + result);
            // The callback is called with no null check, so callers must always pass one.
            callback.onResult((JoypleResult<T>) result);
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
