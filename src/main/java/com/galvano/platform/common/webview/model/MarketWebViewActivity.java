/*
 * Loads mUrl in the inherited web view with a POST request whose form-encoded body comes from the
 * "parmas" bundle inside mWebViewInfo. onCreate runs the base setup, turns on the loading-bar flag
 * before super.init(), then calls startWebView. startWebView sets a wide viewport, turns off
 * caching and posts the body that getWebViewData builds. onFirstPageFinished does nothing here.
 */
package com.galvano.platform.common.webview.model;

import android.os.Bundle;
import android.webkit.WebSettings;

import androidx.annotation.Nullable;

import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.webview.WebViewBaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MarketWebViewActivity extends WebViewBaseActivity {

    public MarketWebViewActivity() {

    }

    @Override
    public void onFirstPageFinished() {

    }

    /**
     * Joins each entry as key=value followed by '&', encoding only the value as UTF-8, then drops
     * the final '&'. For example, a="x y" and b="1" give "a=x+y&b=1", since URLEncoder turns a
     * space into '+'. Returns "" when the bundle is missing or empty, or when encoding throws.
     */
    private String getWebViewData() {
        String result = "";
        try {
            Bundle webviewData = mWebViewInfo.getBundle("parmas");
            if(webviewData != null) {
                StringBuilder builder = new StringBuilder();
                for (String key : webviewData.keySet()) {
                    builder.append(key).append("=").append(URLEncoder.encode(webviewData.getString(key), "UTF-8")).append("&");
                }

                String data = builder.toString();
                // drop the trailing '&'
                if (!data.isEmpty()) {
                    result = data.substring(0, data.length() - 1);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    private void startWebView() {
        JoypleLogger.d(TAG + "webMarket post Data : " + getWebViewData());
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.postUrl(mUrl, getWebViewData().getBytes());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops here if the base onCreate has already started finishing the activity, so init and
        // the request are skipped.
        if(isFinishing()) return;
        if(mWebViewInfo != null) {
            // Set before super.init() so the flag is already in the info bundle when init runs.
            mWebViewInfo.putBoolean("joyple_webview_enable_loading_bar", true);
        }

        super.init();

        startWebView();
    }
}
