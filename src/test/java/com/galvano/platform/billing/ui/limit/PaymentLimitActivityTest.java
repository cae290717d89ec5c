/*
 * Runs the payment limit screen against StandInServer and checks that pressing OK stores the first
 * limit offered for the user and ends the screen with result 15011. The service URLs are loaded
 * first, the screen is opened for user key "U7", and the policy close callback is fired by hand.
 * The test polls the screen's model until the limits arrive, clicks OK, and then asks the billing
 * API whether that limit is now marked as selected.
 */
package com.galvano.platform.billing.ui.limit;

import static com.galvano.platform.common.policy.PolicyTest.await;
import static com.galvano.platform.common.policy.PolicyTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FiltersKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.lifecycle.ViewModelProvider;

import com.galvano.platform.Joyple;
import com.galvano.platform.JoypleCommonTest;
import com.galvano.platform.account.ui.compose.utils.CallbackManager;
import com.galvano.platform.billing.JoypleIabAPI;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.server.Server;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import kotlin.coroutines.EmptyCoroutineContext;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentLimitActivityTest {
    @Rule
    public final ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule(EmptyCoroutineContext.INSTANCE);

    @Test
    public void theChosenLimitIsSavedAndTheScreenAnswersOk() throws Exception {
        Activity game = JoypleCommonTest.init();
        StandInServer.start();
        assertTrue(await((IJoypleResultCallback<JSONObject> cb) -> Joyple.Common.RequestJoypleServiceURL(game, Server.QA, cb)).isSuccess());
        // The "user_key" extra names the user whose limits are fetched and later saved.
        ActivityController<PaymentLimitActivity> screen = Robolectric.buildActivity(PaymentLimitActivity.class,
                new Intent(game, PaymentLimitActivity.class).putExtra("user_key", "U7")).setup();
        // the policy screen closes: the limits are fetched from the bill server (on its own thread) for the screen's model
        PaymentLimitViewModel model = new ViewModelProvider(screen.get()).get(PaymentLimitViewModel.class);
        // Firing "Policy_Close" with no data stands for the policy screen closing, which starts
        // the limit fetch.
        CallbackManager.INSTANCE.triggerCallback("Policy_Close", null);
        // The fetch runs on another thread, so the OK click waits until the model holds at least
        // one limit text.
        waitFor(() -> !model.getPaymentTextList().isEmpty());
        ActionsKt.performClick(compose.onNode(FiltersKt.hasText("OK", false, false).and(FiltersKt.hasClickAction()), false));
        // Finishing happens after the save, so the test waits for it before checking the code.
        waitFor(screen.get()::isFinishing);
        assertEquals(15011, shadowOf(screen.get()).getResultCode());
        screen.destroy();
        // the first limit offered is now the user's own
        JSONObject limits = await((IJoypleResultCallback<JSONObject> cb) -> JoypleIabAPI.requestPaymentLimitInfo("U7", cb)).getContent();
        assertTrue(limits.getJSONArray("limits").getJSONObject(0).getBoolean("selected"));
    }
}
