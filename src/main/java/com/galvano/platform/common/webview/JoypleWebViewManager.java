/*
 * Packs a page request into the extras of an intent for WebViewActivity and launches it through
 * JoypleProxyActivity. That activity's result listener then fires the caller's callback. The short
 * overload delegates to the full one with a GET and no headers, and the singleton holds no state
 * between calls.
 */
package com.galvano.platform.common.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.webview.model.WebViewActivity;

import java.util.Map;

/**
 * Opens pages in the SDK's web view (WebViewActivity) and tells the caller when it closes.
 */
public class JoypleWebViewManager {
    private static final JoypleWebViewManager INSTANCE = new JoypleWebViewManager();

    public static JoypleWebViewManager GetInstance() {
        return INSTANCE;
    }

    public void showWebView(Activity activity, boolean enableLoadingBar, String url, String title,
                            IJoypleResultCallback<Void> callback) {
        // isPost false and null headers make this a plain GET with no extra headers.
        showWebView(activity, enableLoadingBar, false, url, title, null, callback);
    }

    /**
     * Loads url with a GET (and the given headers), or with a POST when isPost is set.
     */
    public void showWebView(Activity activity, boolean enableLoadingBar, boolean isPost, String url, String title,
                            Map<String, String> headers, IJoypleResultCallback<Void> callback) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("joyple_webview_url", url);
        intent.putExtra("joyple_webview_title", title);
        intent.putExtra("joyple_webview_enable_loading_bar", enableLoadingBar);
        // The method travels as the enum constant's name text, for example "POST", not as the enum
        // itself.
        intent.putExtra("joyple_webview_http_method", (isPost ? HttpMethod.POST : HttpMethod.GET).name());
        // With null headers the extra is left out entirely rather than sent as an empty bundle.
        if (headers != null) {
            Bundle headerBundle = new Bundle();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                headerBundle.putString(header.getKey(), header.getValue());
            }
            intent.putExtra("joyple_webview_headers", headerBundle);
        }
        JoypleProxyActivity.RunJoypleActivity(activity, intent, new JoypleProxyActivity.ActivityListenerOnActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (callback != null) {
                    // Success is reported whatever requestCode, resultCode or data come back, so a
                    // page the user closed and one that failed look the same to the caller. A null
                    // callback is allowed.
                    callback.onResult(JoypleResult.GetSuccessResult());
                }
            }
        });
    }
}
