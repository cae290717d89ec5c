package com.galvano.gunship;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's web view loads no page and drops what is posted; this one keeps the address and the
 * form of a post too, so that the start can print what page the code opened.
 */
@Implements(WebView.class)
public class ShownWebView extends ShadowWebView {
    private String posted;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        loadUrl(url);
        posted = new String(postData);
    }

    /** The address loaded into the web view, and the form posted to it. */
    static String page(WebView view) {
        ShownWebView shadow = Shadow.extract(view);
        return shadow.getLastLoadedUrl() + (shadow.posted == null ? "" : " posted " + shadow.posted);
    }
}
