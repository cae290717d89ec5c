/*
 * Checks the helpdesk web screen. PostingWebView replaces Robolectric's web view shadow to record
 * what postUrl sends. configure starts StandInServer, initializes the SDK and waits for the
 * service URLs, and open builds the screen directly from an intent with its extras. One test opens
 * the page through Joyple.Auth.ShowCustomerServiceByUI as a logged-in guest and reads the posted
 * login form; the other drives the file chooser round trip through the web chrome client.
 */
package com.galvano.platform.account.ui;

import static com.galvano.platform.common.policy.PolicyTest.await;
import static com.galvano.platform.common.policy.PolicyTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.galvano.platform.Joyple;
import com.galvano.platform.JoypleCommonTest;
import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.AuthType;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.policy.PolicyTest;
import com.galvano.platform.common.server.Server;
import com.galvano.platform.common.utils.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JoypleCustomerServiceActivityTest.PostingWebView.class)
public class JoypleCustomerServiceActivityTest {

    /** Hears what the page posts (Robolectric's web view drops a post). */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Hold the last post's URL and body; both stay null until postUrl runs.
         */
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // The body is decoded with the platform's default charset before the contains checks
            // read it.
            postedData = new String(postData);
        }
    }

    /**
     * Set by configure: the server's base URL, for the posted URL check, and the game activity.
     */
    private static String server;
    private static Activity game;

    private static void configure() throws Exception {
        server = StandInServer.start();
        game = JoypleCommonTest.init();
        CountDownLatch configured = new CountDownLatch(1);
        // The callback only counts down, so configure does not check that the fetch succeeded. It
        // waits up to ten seconds, then idles the main looper to run anything queued on it.
        Joyple.Common.RequestJoypleServiceURL(game, Server.LIVE, result -> configured.countDown());
        assertTrue(configured.await(10, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }

    private static JoypleCustomerServiceActivity open() throws Exception {
        configure();
        // The extras carry an empty uid, a language, a nickname, a server and user fields; no
        // login runs before this screen opens.
        Intent intent = new Intent(game, JoypleCustomerServiceActivity.class)
                .putExtra("client_secret", "client-secret").putExtra("uid", "").putExtra("lan", "en")
                .putExtra("nickname", "Pilot").putExtra("server", "s1").putExtra("user_fields", "c7");
        return Robolectric.buildActivity(JoypleCustomerServiceActivity.class, intent).setup().get();
    }

    @Test
    public void aLoggedInUsersHelpdeskPageGetsItsFieldsAndCloses() throws Exception {
        configure();
        assertTrue(await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LoginWithType(game, AuthType.GUEST, cb)).isSuccess());
        AtomicReference<JoypleResult<Void>> closed = new AtomicReference<>();
        // The closing result arrives through closed::set; PolicyTest.open waits for the screen
        // that this call starts.
        Joyple.Auth.ShowCustomerServiceByUI(game, "Pilot", "s1", "c7", closed::set);
        PolicyTest.Opened<JoypleCustomerServiceActivity> page = PolicyTest.open(game, JoypleCustomerServiceActivity.class);

        PostingWebView web = Shadow.extract(page.screen.findViewById(JR.id("joyple_customer_service_wv")));
        // The page posts to the server's /helpdesk/login, with the nickname and user fields from
        // the call as form fields.
        assertEquals(server + "/helpdesk/login", web.postedUrl);
        assertTrue(web.postedData, web.postedData.contains("nickname=Pilot") && web.postedData.contains("user_fields=c7"));
        // the user key goes encrypted with the key that the config fetched
        String uid = CryptoUtil.AesEncryptWithCryptoInfo(Profile.INSTANCE.getLoginUserKey(), JoypleGameInfoManager.GetInstance().getCryptoInfo());
        assertTrue(web.postedData, web.postedData.contains("uid=" + uid));

        // Clicking close and then finishing the screen through page.close delivers the result;
        // waitFor waits until closed holds one.
        page.screen.findViewById(JR.id("joyple_customer_service_close_btn")).performClick();
        page.close();
        assertTrue(waitFor(closed::get).isSuccess());
    }

    @Test
    public void fileChooserHandsThePickedImageToThePage() throws Exception {
        JoypleCustomerServiceActivity page = open();
        PostingWebView web = Shadow.extract(page.findViewById(JR.id("joyple_customer_service_wv")));
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        // The chrome client accepts a null web view and null parameters, keeps the value callback
        // and answers true, promising to call it back.
        assertTrue(web.getWebChromeClient().onShowFileChooser(null, picked::set, null));

        // The screen starts a chooser whose EXTRA_INTENT is a GET_CONTENT request for images.
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
        Uri image = Uri.parse("content://media/images/7");
        // Feeding the chooser RESULT_OK with the image as data makes the screen hand the page an
        // array holding just that URI.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, picked.get());
    }
}
