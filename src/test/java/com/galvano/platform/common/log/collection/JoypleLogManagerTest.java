/*
 * Checks that a crash is kept and reported at the next start. After init, the test calls the
 * installed default handler with an IllegalStateException. It then points the log server at
 * StandInServer and starts crash-level logging. Finally it waits for a "/clients" request whose
 * joyple_log header and params carry the crash type, the message and game code 7.
 */
package com.galvano.platform.common.log.collection;

import static org.junit.Assert.assertTrue;

import com.galvano.platform.JoypleCommonTest;
import com.galvano.platform.common.server.JoypleServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class JoypleLogManagerTest {

    @Test
    public void crashIsKeptAndSentToTheLogServerAtNextStart() throws Exception {
        String server = StandInServer.start();
        // Saved so the finally block can put back the JVM-wide handler; otherwise the handlers
        // installed here would stay in place for later tests in the same run.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // The game's own crash handler, which the SDK chains to (a proxy: not a class of the SDK's package).
            Thread.setDefaultUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[]{Thread.UncaughtExceptionHandler.class}, (proxy, method, args) -> null));
            JoypleCommonTest.init();
            // The handler in place after init is called directly on the test thread, so the crash
            // is handled without any thread dying.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

            JoypleServer.getInstance().setSevers(new JSONObject().put("log", server));
            JoypleLogManager.getInstance().startWithLogLevel(LogInfo.LogType.CRASH.getValue());

            // Polls at most 200 times at 100 ms, about 20 s; if nothing arrived, get(0) below
            // throws instead of the assertion failing.
            for (int i = 0; i < 200 && StandInServer.received("/clients").isEmpty(); i++) Thread.sleep(100);
            StandInServer.Request log = StandInServer.received("/clients").get(0);
            String sent = log.header("joyple_log") + " " + log.params;
            assertTrue(sent, sent.contains("\"log_type\":\"crash\"") && sent.contains("boom") && sent.contains("\"joyple_game_code\":7"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
