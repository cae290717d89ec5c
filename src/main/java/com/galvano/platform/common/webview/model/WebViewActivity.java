/*
 * Opens mUrl in the inherited web view with GET or POST, chosen by the
 * "joyple_webview_http_method" string in mWebViewInfo. Parameters from "joyple_webview_parameter"
 * become a Uri-encoded query. On GET they are appended to the URL and headers from
 * "joyple_webview_headers" are sent. On POST they become the request body and no headers are sent.
 * onCreate must set mIsPostMethod before startWebView reads it. When the first page finishes, the
 * progress indicator is hidden and the timer task is stopped.
 */
package com.galvano.platform.common.webview.model;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.webview.WebViewBaseActivity;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends WebViewBaseActivity {

    /**
     * Defaults to false, so a null info bundle or any method string other than exactly "POST"
     * leads to a GET.
     */
    private Boolean mIsPostMethod = false;

    public WebViewActivity() {

    }

    @Override
    public void onFirstPageFinished() {
        hideProgress();
        stopTimeTask();
    }

    private Map<String, String> getHeader() {
        Map<String, String> headers = new HashMap<>();
        Bundle headerBundle = mWebViewInfo.getBundle("joyple_webview_headers");
        if(headerBundle != null) {
            for(String key : headerBundle.keySet()) {
                headers.put(key, headerBundle.getString(key));
            }
        }

        return headers;
    }

    /**
     * The result always keeps a trailing separator for startWebView to strip. For GET, a="x y"
     * gives "?a=x%20y&" (Uri.encode writes a space as %20). For POST the same input gives
     * "a=x%20y&". With no bundle the result is "". With an empty bundle on GET it is just "?".
     */
    private String getWebViewData() {
        StringBuilder builder = new StringBuilder();
        Bundle webviewData = mWebViewInfo.getBundle("joyple_webview_parameter");

        if (webviewData != null) {
            if (!mIsPostMethod) {
                builder.append("?");
            }

            for(String key : webviewData.keySet()) {
                builder.append(key)
                        .append("=")
                        .append(Uri.encode(webviewData.getString(key)))
                        .append("&");
            }
        }

        return builder.toString();
    }

    private void startWebView() {
        String param = getWebViewData();
        mWebSettings.setSupportMultipleWindows(true);
        if (mIsPostMethod) {
            if(!param.isEmpty()){
                param = param.substring(0, param.length() - 1);
            }
            mWebView.postUrl(mUrl, param.getBytes());
        } else {
            String url = mUrl;
            Bundle webViewParams = mWebViewInfo.getBundle("joyple_webview_parameter");
            // Dropping the last character removes the trailing '&'. For an empty parameter bundle
            // it removes the lone '?', so the URL stays unchanged.
            if ((webViewParams != null) && !param.isEmpty()) {
                url += param.substring(0, param.length() - 1);
            }
            mWebView.loadUrl( url, getHeader() );
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(isFinishing()) return;
        super.init();

        if(mWebViewInfo != null) {
            // The comparison is case-sensitive against the enum name, so "post" loads as GET.
            String method = mWebViewInfo.getString("joyple_webview_http_method", "");
            mIsPostMethod = method.equals(HttpMethod.POST.name());
        }
        startWebView();
    }
}
