/*
 * Sends HTTP requests through JSONRequestRunner. For listeners of the two server-response handler
 * types, it checks each reply before the caller sees it. A reply with status 0 whose error object
 * carries errorCode -4 starts a token reissue against the account server. If the reissue succeeds,
 * the session is restored with the new access and refresh tokens and the original request is sent
 * once more. Other listeners, and the get path, go straight to the runner.
 */
package com.galvano.platform.common.internal.net;

import com.galvano.platform.account.JoypleSession;
import com.galvano.platform.account.model.JoypleToken;
import com.galvano.platform.account.net.JoypleAccountAPI;
import com.galvano.platform.common.internal.net.http.AsyncResponseListener;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.internal.net.http.HttpRequest;
import com.galvano.platform.common.internal.net.http.HttpRequestType;
import com.galvano.platform.common.internal.net.http.JSONRequestRunner;
import com.galvano.platform.common.internal.net.http.OkHttpException;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.utils.JoypleUtil;

import org.json.JSONObject;

public class JoypleHttpCall {
    private final static String TAG = JoypleUtil.GetClassTagName(JoypleHttpCall.class);

    /**
     * The reissue is a POST with AUTHORIZATION request type and no parameters. If it fails, the
     * caller's listener gets onFail with the returned error code and message, and the original
     * request is not resent. The retry calls the runner directly rather than going back through
     * checkTokenExpires, so a second -4 reply reaches the listener unchanged and at most one
     * reissue happens per call.
     */
    private static void refreshTokenAndRetryAPI(HttpRequest request, AsyncResponseListener responseListener) {
        JoypleHttpRequest httpRequest = new JoypleHttpRequest.Builder(JoypleServer.getInstance().getAccountServerUrl() + JoypleAccountAPI.REISSUED_URI)
            .method(HttpMethod.POST)
            .requestType(HttpRequestType.AUTHORIZATION)
            .build();

        new JSONRequestRunner(httpRequest).call(
            new ServerResponseHandlerWithJoypleObject<JoypleToken>(
                TAG + "refreshTokenAndRetryAPI", (result) -> {
                if (!result.isSuccess()) {
                    responseListener.onFail(new OkHttpException(result.getErrorCode(), result.getErrorMessage()));
                    return;
                }

                JoypleToken token = result.getContent();
                JoypleSession.getInstance().restoreSessionByTokenInfo(token.getAccessToken(), token.getRefreshToken());
                new JSONRequestRunner(request).call(responseListener);
            }, JoypleToken.class));
    }

    private static boolean checkTokenExpires(HttpRequest request, AsyncResponseListener responseListener) {
        // Returns true once it has taken over delivery to the listener, so call must not send the
        // request again; for any other listener type it returns false without sending anything.
        if(responseListener instanceof ServerResponseHandlerWithJoypleObject<?> || responseListener instanceof ServerResponseHandler) {
            new JSONRequestRunner(request).call(new AsyncResponseListener() {
                @Override
                public void onComplete(JSONObject result) {
                    int status = result.optInt("status");
                    // errorCode stays -400 when status is nonzero or the error object is absent,
                    // so only a status-0 reply holding errorCode -4 takes the reissue path; for
                    // example, status 1 with errorCode -4 inside is delivered as is.
                    int errorCode = -400;
                    if (status == 0) {
                        JSONObject error = result.optJSONObject("error");
                        if (error != null) {
                            errorCode = error.optInt("errorCode");
                        }
                    }

                    if (errorCode == -4) {
                        refreshTokenAndRetryAPI(request, responseListener);
                    } else {
                        responseListener.onComplete(result);
                    }
                }

                @Override
                public void onFail(OkHttpException error) {
                    responseListener.onFail(error);
                }
            });

            return true;
        }

        return false;
    }

    public static void call(HttpRequest request, AsyncResponseListener responseListener) {
        if(checkTokenExpires(request, responseListener)) {
            return;
        }

        new JSONRequestRunner(request).call(responseListener);
    }

    public static JSONObject get(HttpRequest request) {
        return new JSONRequestRunner(request).get();
    }
}
