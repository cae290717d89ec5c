/*
 * Launches the game's Main activity under Robolectric and drives JoypleBilling, the engine's
 * billing bridge, the way the engine does, reading its answers as call strings from
 * EngineCallbacks.heard. StandInServer.received lists the bill server's requests by path.
 * PlayBilling's static fields set what Play answers (sheet, owned, report) and record its queries
 * and consumed tokens. launch resets PlayBilling and heard before each test, and initialize must
 * run before any payment or restore. hear is the wait the tests share: it advances the main looper
 * until a callback matches.
 */
package com.galvano.gunship;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.PlayBilling;
import com.android.billingclient.api.Purchase;
import com.galvano.platform.Joyple;
import com.galvano.platform.billing.JoypleIabAPI;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.billing.ui.select.PaymentSelectActivity;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;

import com.ideaworks3d.marmalade.LoaderAPI;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import standin.StandInServer;

import static com.galvano.platform.common.policy.PolicyTest.await;
import static com.galvano.platform.common.policy.PolicyTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The engine's billing bridge as the engine calls it, on the SDK's Play store service and the
 * stand-in bill server. Play's billing service is the start's PlayBilling; a test pays by handing it
 * a paid purchase (paid).
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Static and never reset, so every purchase that paid builds in one test run gets its own
     * number: the first is GPA.1 with token token1 and purchase time 1, the next GPA.2.
     */
    private static int orders;
    private final JoypleBilling engine = new JoypleBilling();

    @Before
    public void launch() {
        StandInServer.start();
        PlayBilling.reset();
        // Cleared before the activity starts, so index 0 of heard is this test's first callback.
        EngineCallbacks.heard.clear();
        Robolectric.buildActivity(com.evtavex.gunshipbattle.Main.class).setup();
    }

    /** A paid purchase of the product, as Play's purchase data gives it: made by tests alone. */
    static Purchase paid(String productId) {
        int order = ++orders;
        try {
            return new Purchase(new JSONObject().put("orderId", "GPA." + order).put("packageName", "com.evtavex.gunshipbattle")
                    .put("productId", productId).put("purchaseState", 0).put("purchaseTime", order)
                    .put("purchaseToken", "token" + order).put("quantity", 1).toString(), "");
        } catch (JSONException e) {
            // Rethrown unchecked so that paid needs no throws clause and can serve as
            // PlayBilling.sheet.
            throw new IllegalStateException(e);
        }
    }

    /** The game's QA setting offers Play alone, in place of the server's choice of Play or a payment outside it. */
    static void playOnly() {
        // commit writes synchronously, so the mode is already stored when the test goes on to
        // initialize.
        JoypleSharedPreferenceManager.getCommonPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("test_external_purchase_data", "{\"payment_method_mode_type\":\"in_app_only\"}").commit();
    }

    /** Runs the main looper until the engine has heard a matching callback (or 10 s pass). */
    private String hear(Predicate<String> wanted) throws InterruptedException {
        // Each round advances the main looper 20 ms and sleeps 20 ms, for up to 10 s of wall time,
        // then scans heard in order, so the earliest matching callback is returned.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (String heard : EngineCallbacks.heard) {
                if (wanted.test(heard)) {
                    return heard;
                }
            }
        }
        // The message lists every callback heard, to show what came instead.
        throw new AssertionError("not heard; heard " + EngineCallbacks.heard);
    }

    private void initialize(String userKey) throws InterruptedException {
        engine.JoypleBillingInitialize(userKey, "gunship-app-key", 0, true, false);
        // Initialize first answers with the BillingEnvironment callback; the restore follows.
        hear(h -> h.contains("BillingEnvironment"));
        // the restore that follows a successful initialize ends once Play listed its purchases
        int queries = PlayBilling.queries + 2;
        for (long end = System.currentTimeMillis() + 10000; PlayBilling.queries < queries && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The pause and the final idle let work that follows the last query reach the main looper
        // and run before the test goes on.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initializeReportsTheEnvironmentAndRestores() throws Exception {
        initialize("player0001");
        // The environment callback comes first and reports Success and QA.
        assertEquals("JoypleBilling.native_JoypleExtension_CALLBACK(BillingEnvironment, Success, QA, 0, )", EngineCallbacks.heard.get(0));
        List<StandInServer.Request> restores = StandInServer.received("/v2/payment/restore");
        // The latest restore request carries the user key passed to initialize.
        assertEquals("player0001", restores.get(restores.size() - 1).params.getString("user_key"));
    }

    @Test
    public void paidPurchaseIsSavedDeliveredAndConsumed() throws Exception {
        playOnly();
        // Play's sheet answers each purchase with a paid purchase of the product it was asked for.
        PlayBilling.sheet = BillingTest::paid;
        initialize("player0001");
        engine.JoypleBillingDoPay("gem_100", 0);
        String delivered = hear(h -> h.contains("OnPayment") || h.contains("PaymentError"));
        List<StandInServer.Request> receipts = StandInServer.received("/v2/payment/receipt");
        StandInServer.Request receipt = receipts.get(receipts.size() - 1);
        // The payment key the engine receives is the one sent with the latest receipt, and only
        // that receipt's token is consumed.
        assertEquals("JoypleBilling.native_OnPayment_CALLBACK(" + receipt.params.getString("payment_key") + ")", delivered);
        assertEquals("gem_100", receipt.params.getString("product_id"));
        assertEquals(List.of(receipt.params.getString("token")), PlayBilling.consumed);
    }

    @Test
    public void restoreRedeemsExternalPurchasesOneAfterAnother() throws Exception {
        initialize("player0001");
        // Receipts sent by initialize's own restore are counted so that only those of the explicit
        // restore are compared.
        int saved = StandInServer.received("/v2/payment/receipt").size();
        PlayBilling.owned.add(paid("gem_100"));
        PlayBilling.owned.add(paid("gem_500"));
        engine.JoypleBillingRestore();
        // The predicate ignores its argument and counts OnPayment across all of heard, so it
        // returns once both purchases are delivered.
        hear(h -> EngineCallbacks.heard.stream().filter(x -> x.contains("OnPayment")).count() == 2);
        List<StandInServer.Request> receipts = StandInServer.received("/v2/payment/receipt");
        receipts = receipts.subList(saved, receipts.size());
        assertEquals(2, receipts.size());
        for (int i = 0; i < 2; i++) {
            // heard indices 1 and 2, after the environment callback, follow the order of the
            // receipts, one delivery per receipt; afterwards both purchases are consumed and none
            // is left owned.
            assertTrue(EngineCallbacks.heard.get(i + 1).endsWith("(" + receipts.get(i).params.getString("payment_key") + ")"));
        }
        assertEquals(2, PlayBilling.consumed.size());
        assertTrue(PlayBilling.owned.isEmpty());
    }

    /** A purchase paid outside the app's own flow (in the Play Store) is restored and delivered at once. */
    @Test
    public void aPurchasePaidInThePlayStoreIsDeliveredAtOnce() throws Exception {
        initialize("player0001");
        // Play reports the purchase unasked, with no DoPay from the engine.
        PlayBilling.report(paid("gem_100"));
        String delivered = hear(h -> h.contains("OnPayment"));
        List<StandInServer.Request> receipts = StandInServer.received("/v2/payment/receipt");
        assertEquals("JoypleBilling.native_OnPayment_CALLBACK(" + receipts.get(receipts.size() - 1).params.getString("payment_key") + ")", delivered);
    }

    /** Over the user's monthly limit the bill server refuses the payment: the SDK's dialog says so, then it fails. */
    @Test
    public void aPaymentOverTheMonthlyLimitFailsAfterTheLimitDialog() throws Exception {
        playOnly();
        initialize("player0002");
        // Sets a monthly limit of 100000.0 KRW on the server; the price 100001 below exceeds it by
        // one, and no result reaches the game while the dialog is open.
        assertTrue(await((IJoypleResultCallback<JSONObject> cb) -> JoypleIabAPI.updatePaymentLimit("player0002", "KRW", 100000.0, cb)).isSuccess());
        AtomicReference<JoypleResult<String>> result = new AtomicReference<>();
        Joyple.Billing.BuyItem(LoaderAPI.getActivity(), PurchaseRequest.builder().productId("gem_100").productPrice(100001).build(), result::set);
        Dialog dialog = waitFor(ShadowDialog::getLatestDialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(result.get());
        dialog.findViewById(JR.id("joyple_dialog_confirm_1_btn")).performClick();
        // The payment fails with -435 only after the confirm button is clicked.
        assertEquals(-435, waitFor(result::get).getErrorCode());
    }

    /** The server's payment config offers both ways: the choice screen opens, and Back cancels. */
    @Test
    public void paymentChoiceScreenAnswersBackAsCancel() throws Exception {
        initialize("player0001");
        engine.JoypleBillingDoPay("gem_100", 0);
        Intent proxyIntent = null;
        for (long end = System.currentTimeMillis() + 10000; proxyIntent == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Robolectric records started activities without launching them, so the test polls for
            // the proxy's intent and builds the proxy by hand.
            proxyIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        JoypleProxyActivity proxy = Robolectric.buildActivity(JoypleProxyActivity.class, proxyIntent).setup().get();
        // The proxy opens the payment choice screen for a result; the test builds that screen too
        // and later hands its result back.
        Intent choice = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(PaymentSelectActivity.class.getName(), choice.getComponent().getClassName());
        PaymentSelectActivity screen = Robolectric.buildActivity(PaymentSelectActivity.class, choice).setup().get();
        screen.getOnBackPressedDispatcher().onBackPressed();
        for (long end = System.currentTimeMillis() + 10000; !screen.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Forwards the screen's result code and intent to the proxy as if the screen had returned,
        // which ends in the engine's cancel error -501 and the proxy finishing.
        shadowOf(proxy).receiveResult(choice, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("JoypleBilling.native_PaymentError_CALLBACK(-501, User canceled)", hear(h -> h.contains("PaymentError")));
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void loginForGoogleAnswersAtOnce() {
        engine.JoypleLoginForGoogle();
        // This answer comes synchronously, with Failed and code -1, so no looper run is needed
        // before heard is read.
        assertEquals("JoypleBilling.native_JoypleExtension_CALLBACK(JoypleLogin, Failed, , -1, 프로모션 서비스 종료)", EngineCallbacks.heard.get(0));
    }

    @Test
    public void userKeyOfMoreThan18CharactersIsRefused() throws Exception {
        // This user key has 19 characters, one more than the 18 allowed, and is refused with -1 as
        // the first callback.
        engine.JoypleBillingInitialize("player0001player000", "gunship-app-key", 0, true, false);
        assertEquals("JoypleBilling.native_PaymentError_CALLBACK(-1, 결제 유저키가 올바르지 않습니다.)", hear(h -> true));
    }

    @Test
    public void productIdOutsideTheAllowedFormIsRefusedBeforePlay() throws Exception {
        initialize("player0001");
        // Differs from gem_100 only in its capital G, and is refused before any token request for
        // it reaches the server.
        engine.JoypleBillingDoPay("Gem_100", 0);
        assertEquals("JoypleBilling.native_PaymentError_CALLBACK(-1, 결제 상품 ID가 올바르지 않습니다.)", hear(h -> h.contains("PaymentError")));
        assertTrue(StandInServer.received("/v2/payment/token").stream().noneMatch(r -> r.params.optString("product_id").equals("Gem_100")));
    }

    /** The user closes Play's purchase sheet unpaid: the engine hears the SDK's cancel, and nothing is delivered. */
    @Test
    public void aPurchaseSheetClosedUnpaidEndsInTheEnginesError() throws Exception {
        playOnly();
        // PlayBilling.sheet stays as reset left it, so Play's sheet closes without paying and
        // nothing is left owned.
        initialize("player0001");
        engine.JoypleBillingDoPay("gem_100", 0);
        assertEquals("JoypleBilling.native_PaymentError_CALLBACK(-501, User canceled.)", hear(h -> h.contains("PaymentError")));
        assertTrue(EngineCallbacks.heard.stream().noneMatch(h -> h.contains("OnPayment")));
        assertTrue(PlayBilling.owned.isEmpty());
    }
}
