/*
 * Checks what Joyple.Common fills in when it runs under Robolectric. The static init builds a
 * started activity and runs Joyple.Common.Init with game code 7, the Google market and debug
 * logging; the account and screen test classes call it before their own setup. The tests then read
 * the singletons that Init fills, fetch the service URLs from StandInServer, and route one status
 * through the native event receiver.
 */
package com.galvano.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.JoypleLifeCycleManager;
import com.galvano.platform.common.JoypleStatusManager;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.Market;
import com.galvano.platform.common.database.CountryDataAdapter;
import com.galvano.platform.common.database.LanguageDataAdapter;
import com.galvano.platform.common.log.LogLevel;

import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.server.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JoypleCommonTest {

    public static Activity init() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Joyple.Common.Init(activity, "client-secret", 7, Market.GOOGLE, LogLevel.DEBUG);
        return activity;
    }

    @Test
    public void initSetsUpGameInfoTextsAndLifecycle() {
        init();
        // The game code passed to Init, 7, comes back from the game info singleton; the text and
        // country lookups show that Init loaded the localized strings and the country names.
        assertEquals(7, JoypleGameInfoManager.GetInstance().getGameCode());
        assertEquals("Agree", LanguageDataAdapter.GetInstance().getLocalizeString("ui_agree_button"));
        assertEquals("South Korea", CountryDataAdapter.GetInstance().getString("KR"));
        assertTrue(JoypleLifeCycleManager.getInstance().isForeground());
    }

    @Test
    public void serviceUrlsComeFromTheBranchConfig() throws Exception {
        // StandInServer.start answers the base URL it serves on; the assertions below expect both
        // the account and the log server URLs from the fetched config to equal it.
        String server = StandInServer.start();
        Activity activity = init();
        BlockingQueue<JoypleResult<JSONObject>> answers = new LinkedBlockingQueue<>();
        Joyple.Common.RequestJoypleServiceURL(activity, Server.LIVE, answers::add);
        // The callback may run on another thread, so the queue hands its result over; poll answers
        // null after ten seconds, and the isSuccess call then fails.
        JoypleResult<JSONObject> answer = answers.poll(10, TimeUnit.SECONDS);
        assertTrue(answer.isSuccess());
        assertEquals(server, JoypleServer.getInstance().getAccountServerUrl());
        assertEquals(server, JoypleServer.getInstance().getLogServerUrl());
    }

    @Test
    public void nativeEventReceiverGetsStatuses() {
        List<JoypleResult<JoypleStatusManager.Status>> received = new ArrayList<>();
        Joyple.Common.SetNativeEventReceiver(received::add);
        // No init runs here, so the test only needs the status manager to pass the notified status
        // to the receiver as a successful result before notityStatus returns, since the list is
        // read right after.
        JoypleStatusManager.GetInstance().notityStatus(JoypleStatusManager.Status.BILLING_EXTERNAL_PURCHASE);
        assertTrue(received.get(0).isSuccess());
        assertEquals(JoypleStatusManager.Status.BILLING_EXTERNAL_PURCHASE, received.get(0).getContent());
    }
}
