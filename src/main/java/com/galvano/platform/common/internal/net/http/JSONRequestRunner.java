/*
 * Runs an HttpRequest through OKHttpTemplate and turns the reply into a JSONObject, either
 * blocking via get or on a worker via call. get never throws: a failure becomes a synthetic object
 * with status 0 and an error block, or the server's own error body when that parses as JSON. The
 * asynchronous path instead reports failures to the listener as OkHttpException, wrapping timeouts
 * and other exceptions with client error codes.
 */
package com.galvano.platform.common.internal.net.http;

import com.galvano.platform.common.JoypleErrorCode;
import com.galvano.platform.common.core.JoypleThreadManager;
import com.galvano.platform.common.utils.ObjectUtils;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONRequestRunner {

    private final HttpRequest mRequest;

    public JSONRequestRunner(HttpRequest joypleBaseHttpRequest) {
        mRequest = joypleBaseHttpRequest;
    }

    /**
     * Builds {"status":0,"error":{"errorCode":code,"errorType":type}}, where type receives the
     * exception message; returns null only if a put throws.
     */
    private JSONObject getErrorException(int code, String type) {
        try {
            JSONObject errorObject = new JSONObject();
            errorObject.put("status", 0);

            JSONObject error = new JSONObject();
            error.put("errorCode", code);
            error.put("errorType", type);
            errorObject.put("error", error);

            return errorObject;
        } catch (JSONException ignore) {
        }
        return null;
    }

    /**
     * HTTP request with using OKHTTP3
     */
    public void call(AsyncResponseListener listener) {
        // The listener is invoked from run, on whatever thread the DEFAULT pool assigns, not on
        // the caller's thread.
        AsyncHttpClient task = new AsyncHttpClient(mRequest, listener);
        JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.DEFAULT, task);
    }

    public JSONObject get() {
        OKHttpTemplate okHttpTemplate = new OKHttpTemplate(mRequest);
        try {
            String responseStr = okHttpTemplate.getResponse();
            return new JSONObject(responseStr);
        } catch (SocketTimeoutException e) {
            return getErrorException(JoypleErrorCode.CLIENT_HTTP_TIME_OUT, e.getMessage());
        } catch (OkHttpException e) {
            // A non-2xx reply with a JSON body is returned as-is, so callers see the server's
            // error payload; an empty or non-JSON body falls back to the synthetic error.
            if (!ObjectUtils.isEmpty(e.getResponse())) {
                try {
                    return new JSONObject(e.getResponse());
                } catch (Exception ignore) {
                    return getErrorException(e.getErrorCode(), e.getMessage());
                }
            }
            return getErrorException(e.getErrorCode(), e.getMessage());
        } catch (Exception e) {
            // Covers other I/O failures and also a 2xx body that is not a JSON object.
            return getErrorException(JoypleErrorCode.CLIENT_HTTP_NETWORT_ERROR, e.getMessage());
        }
    }

    public static class AsyncHttpClient implements Runnable {

        private final HttpRequest mRequest;
        private final AsyncResponseListener listener;

        public AsyncHttpClient(HttpRequest joypleBaseHttpRequest, AsyncResponseListener listener) {
            mRequest = joypleBaseHttpRequest;
            this.listener = listener;
        }

        @Override
        public void run() {
            OKHttpTemplate okHttpTemplate = new OKHttpTemplate(mRequest);
            try {
                String responseStr = okHttpTemplate.getResponse();
                JSONObject responseObject = new JSONObject(responseStr);
                // A 2xx body that is not a JSON object throws here and is reported as a network
                // error.
                listener.onComplete(responseObject);
            } catch (OkHttpException e) {
                listener.onFail(e);
            } catch (SocketTimeoutException e) {
                listener.onFail(new OkHttpException(JoypleErrorCode.CLIENT_HTTP_TIME_OUT, e.getMessage()));
            } catch (Exception e) {
                listener.onFail(new OkHttpException(JoypleErrorCode.CLIENT_HTTP_NETWORT_ERROR, e.getMessage()));
            }
        }
    }

}
