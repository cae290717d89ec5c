/*
 * Answers a page's request for a new window by handing WebView a throwaway child WebView. The
 * child's client sends its first navigation to an outside app, so the page in mWebView is never
 * replaced.
 */
package com.galvano.platform.common.webview.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvano.platform.common.log.JoypleLogger;

/**
 * A page's new windows (window.open, target="_blank") are external links: their address opens in
 * the browser, and the SDK's web view stays on its page.
 */
public class JoypleWebChromeClient extends WebChromeClient {
    private final Activity mActivity;
    private final WebView mWebView;

    public JoypleWebChromeClient(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The child is never attached to a layout; it exists only to catch the URL its first load
        // would go to.
        WebView window = new WebView(mWebView.getContext());
        window.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    // ACTION_VIEW lets the system choose an app for the address. When no app can
                    // take it, the link is logged and dropped.
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                } catch (ActivityNotFoundException e) {
                    JoypleLogger.d("[JoypleWebChromeClient] no app for " + request.getUrl());
                }
                // Returning true stops the child WebView from loading the page itself.
                return true;
            }
        });
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
        // The transport must hold the child before sendToTarget delivers it to the opening page.
        resultMsg.sendToTarget();
        // True tells WebView a window was created, so the page's open call succeeds.
        return true;
    }
}
