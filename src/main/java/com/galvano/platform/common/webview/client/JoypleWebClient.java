/*
 * Decides for each link a page follows whether the web view loads it or another app opens it, and
 * passes every page-load and error callback unchanged to the listener. Both
 * shouldOverrideUrlLoading overloads end in the string one. An intent link whose app is missing
 * falls back to its market page, and links no app can open are only logged.
 */
package com.galvano.platform.common.webview.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvano.platform.common.log.JoypleLogger;

import java.net.URISyntaxException;

/**
 * Keeps web pages in the SDK's web view and hands its page events to the screen; links of other
 * schemes (market:, intent:, tel:, mailto:...) and Play Store pages open in the apps for them.
 */
public class JoypleWebClient extends WebViewClient {
    private final Activity mActivity;
    /**
     * Each callback calls this directly without a null check, so it must not be null.
     */
    private final WebEventListener mListener;

    public interface WebEventListener {
        void onPageFinished(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);
    }

    public JoypleWebClient(Activity activity, WebEventListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Newer web views call this overload; it reduces the request to its URL so that both
        // overloads share one decision.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // String.valueOf turns a missing scheme into "null", which matches neither web nor intent,
        // so such a link becomes a plain view intent.
        String scheme = String.valueOf(uri.getScheme());
        boolean web = scheme.equals("http") || scheme.equals("https");
        // Only http and https pages off play.google.com stay in the web view; a play.google.com
        // page with either scheme is handed to a view intent.
        if (web && !"play.google.com".equals(uri.getHost())) {
            return false;
        }
        try {
            Intent intent = scheme.equals("intent") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, uri);
            // A parsed intent may name any component; adding BROWSABLE and clearing the component
            // and selector leaves it to activities that accept browsable links.
            if (scheme.equals("intent")) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            }
            try {
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // an app link whose app is missing goes to its store page
                if (intent.getPackage() == null) {
                    // Without a package there is no store page to open, so the failure goes to the
                    // outer catch and is only logged.
                    throw e;
                }
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage())));
            }
        } catch (URISyntaxException | ActivityNotFoundException e) {
            JoypleLogger.d("[JoypleWebClient] no app for " + url + " : " + e);
        }
        // Every non-web link is reported as handled, even when nothing opened, so the web view
        // never tries to load it itself.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mListener.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        mListener.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mListener.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        mListener.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        mListener.onReceivedHttpError(view, request, errorResponse);
    }
}
