/*
 * Drives AgeRangeManager with its Play age signal test config against StandInServer's LIVE config.
 * Calls run on a worker thread through offMain() while the test thread keeps draining the main
 * looper, because the signal task reports back there. One test sets a signal, waits for the tags
 * it uploads, then makes Play answer nothing and expects the range back from the server. The other
 * turns off the age dialog and expects the age check to fail with code -556.
 */
package com.galvano.platform.common.age;

import android.app.Activity;
import android.os.Bundle;

import com.galvano.platform.Joyple;
import com.galvano.platform.JoypleCommonTest;
import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.server.Server;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static com.galvano.platform.common.policy.PolicyTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The age check: Play's age signals (its testing fake), the tags they leave on the server and the server's fallback. */
@RunWith(RobolectricTestRunner.class)
public class AgeRangeManagerTest {
    private Activity activity;

    @Before
    public void servers() throws Exception {
        activity = JoypleCommonTest.init();
        StandInServer.start();
        // the servers and the key that the user key is encrypted with
        assertTrue(await((IJoypleResultCallback<JSONObject> cb) -> Joyple.Common.RequestJoypleServiceURL(activity, Server.LIVE, cb)).isSuccess());
    }

    @After
    public void realSignals() {
        // Clearing the config after each test sends later calls back to the normal signal path.
        AgeRangeManager.INSTANCE.setAgeRangeTestConfig(null);
    }

    /** Runs the work as the login does, off the main thread, while the main thread hears the signals' task. */
    private static <T> T offMain(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        long end = System.currentTimeMillis() + 10_000;
        while (!task.isDone() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        return task.get(1, TimeUnit.SECONDS);
    }

    private AgeRange signal(String userKey) throws Exception {
        return offMain(() -> AgeRangeManager.INSTANCE.getAgeSignal(activity.getApplicationContext(), userKey));
    }

    @Test
    public void theSignalsLeaveTagsThatTheServerGivesBackWhenPlayCannotAnswer() throws Exception {
        // With no test config the signal gives UNKNOWN for this user.
        assertEquals(UserState.UNKNOWN, signal("u9").getUserState());
        // A supervised, approval-pending user aged 13 to 17 is reported as set.
        AgeRangeManager.INSTANCE.setAgeRangeTestConfig(new AgeRangeTestConfig(UserState.SUPERVISED_APPROVAL_PENDING, 13, 17));
        assertEquals(UserState.SUPERVISED_APPROVAL_PENDING, signal("u9").getUserState());
        long end = System.currentTimeMillis() + 10_000;
        // The tags upload is asynchronous, so the test polls the server's received requests for
        // "/v1/tags/bulk" for up to 10 seconds before taking Play away.
        while (StandInServer.received("/v1/tags/bulk").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Play answers nothing now: the range comes from the tags the server kept
        AgeRangeManager.INSTANCE.setAgeRangeTestConfig(new AgeRangeTestConfig(UserState.MARKET_REQUIRED, -1, -1));
        AgeRange fromServer = signal("u9");
        assertEquals(UserState.SUPERVISED_APPROVAL_PENDING, fromServer.getUserState());
        assertEquals(13, fromServer.getAgeLower());
        assertEquals(17, fromServer.getAgeUpper());
        // A range rebuilt from server tags is flagged as coming without Google's service.
        assertTrue(fromServer.isGoogleServiceUnavailable());
    }

    @Test
    public void withoutItsDialogABlockedAgeFailsTheLoginWithItsCode() {
        Bundle metaData = new Bundle();
        // Setting the "joyple:age_verification_ui" meta-data to false turns off the age dialog, so
        // a blocked age has to fail the call.
        metaData.putBoolean("joyple:age_verification_ui", false);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        // REQUIRED with no age range is the blocked case.
        AgeRangeManager.INSTANCE.setAgeRangeTestConfig(new AgeRangeTestConfig(UserState.REQUIRED, -1, -1));
        ExecutionException refused = assertThrows(ExecutionException.class, () -> offMain(() -> {
            AgeRangeManager.INSTANCE.checkAgeRestriction(activity);
            return null;
        }));
        // The worker's exception is the cause of the ExecutionException, and its error code is
        // -556.
        assertEquals(-556, ((JoypleException) refused.getCause()).getErrorCode());
    }
}
