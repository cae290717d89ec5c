/*
 * Checks the SDK's web view screens. ShowWebview goes through the proxy to WebViewActivity, whose
 * WebView client keeps same-site links inside. Market links and windows opened by the page go to
 * other activities. MarketWebViewActivity is built directly and driven through its JoypleData
 * JavaScript bridge. PolicyTest's open helper and Opened.close build the proxy and the screen and
 * return its result, so the caller's callback fires.
 */
package com.galvano.platform.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.galvano.platform.Joyple;
import com.galvano.platform.JoypleCommonTest;
import com.galvano.platform.R;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.policy.PolicyTest;
import com.galvano.platform.common.webview.model.MarketWebViewActivity;
import com.galvano.platform.common.webview.model.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = JoypleCommonTest.init();
    }

    @Test
    public void showWebviewOpensThePageAndTheCallerHearsTheClose() {
        AtomicReference<JoypleResult<Void>> closed = new AtomicReference<>();
        // The callback runs only once the screen's result reaches the proxy through close().
        Joyple.Common.ShowWebview(activity, "https://game.example/notice", closed::set);

        PolicyTest.Opened<WebViewActivity> opened = PolicyTest.open(activity, WebViewActivity.class);
        WebView view = opened.screen.findViewById(R.id.joyple_webview_content);
        // The screen loads exactly the URL passed in.
        assertEquals("https://game.example/notice", shadowOf(view).getLastLoadedUrl());
        opened.screen.findViewById(R.id.webview_close).performClick();
        opened.close();

        assertTrue(closed.get().isSuccess());
    }

    @Test
    public void marketAndExternalLinksLeaveTheWebView() {
        // No callback: this test only looks at link handling inside the open page.
        Joyple.Common.ShowWebview(activity, "https://game.example/event", null);
        WebViewActivity page = PolicyTest.open(activity, WebViewActivity.class).screen;
        WebView view = page.findViewById(R.id.joyple_webview_content);

        // false means the WebView loads the link itself; true means the app took it, here by
        // starting an activity whose data is the market URL.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://game.example/next"));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=com.example.game"));
        assertEquals("market://details?id=com.example.game", shadowOf(page).getNextStartedActivity().getDataString());

        // a window that the page opens is an external link: it goes to the browser
        WebView.WebViewTransport transport = view.new WebViewTransport();
        // onCreateWindow gets a Message whose obj is the WebViewTransport; the client puts a new
        // WebView in it, which getWebView then returns.
        shadowOf(view).getWebChromeClient().onCreateWindow(view, false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        WebView window = transport.getWebView();
        // The window's own client sends its first link out as an ACTION_VIEW intent, and the page
        // that opened it stays open.
        assertTrue(shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, request("https://shop.example/item")));
        Intent external = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://shop.example/item", external.getDataString());
        assertFalse(page.isFinishing());
    }

    @Test
    public void marketPagePaymentResultsGoBackToTheCaller() {
        // Extras go under the keys joyple_webview_url and parmas, as they stand.
        Bundle params = new Bundle();
        params.putString("item", "gold 100");
        MarketWebViewActivity page = Robolectric.buildActivity(MarketWebViewActivity.class,
                new Intent(activity, MarketWebViewActivity.class).putExtra("joyple_webview_url", "https://pay.example/pg")
                        .putExtra("parmas", params)).setup().get();
        WebView view = page.findViewById(R.id.joyple_webview_content);
        // The object the page would call as JoypleData; calling its method directly plays the
        // page's part.
        WebViewBaseActivity.JoypleAndroidBridge bridge =
                (WebViewBaseActivity.JoypleAndroidBridge) shadowOf(view).getJavascriptInterface("JoypleData");

        // An unknown action is ignored and the page stays open.
        bridge.joypleResponse("{\"action\":\"no_such_action\"}");
        // webview_button with close 0 hides the close button; the change is posted, so the looper
        // is idled before checking.
        bridge.joypleResponse("{\"action\":\"webview_button\",\"param\":{\"back\":0,\"close\":0}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.webview_close).getVisibility());
        assertFalse(page.isFinishing());

        // pg_complete finishes the page with RESULT_FIRST_USER, success true and the message's
        // payment key.
        bridge.joypleResponse("{\"action\":\"pg_complete\",\"param\":{\"payment_key\":\"pay-1\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("success", false));
        assertEquals("pay-1", shadowOf(page).getResultIntent().getStringExtra("payment_key"));
    }

    /**
     * A main-frame GET with a user gesture for the given URL, in the form the WebResourceRequest
     * overload of shouldOverrideUrlLoading takes.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
