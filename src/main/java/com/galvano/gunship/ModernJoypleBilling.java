/*
 * Runs in-app purchases through the Joyple billing SDK and reports outcomes to native callbacks on
 * JoypleBilling. initialize sets up the SDK, picks a server, initializes billing and then runs
 * restore. purchase checks the inventory before buying, and restore delivers pending payment keys
 * and then replays external purchases one at a time. Every entry point and SDK callback goes
 * through post onto the main looper. Each asynchronous callback hands the generation it captured
 * to the shared BillingSession and returns early when that is no longer current. Purchase and
 * restore both end with finish followed by resumeRestore, which starts a restore if one was queued
 * meanwhile.
 */
package com.galvano.gunship;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderAPI;
import com.galvano.platform.Joyple;
import com.galvano.platform.billing.BillingConfig;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.ExternalPurchase;
import com.galvano.platform.common.JoypleStatusManager;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.Market;
import com.galvano.platform.common.log.LogLevel;
import com.galvano.platform.common.server.Server;

import java.util.Collections;
import java.util.List;

final class ModernJoypleBilling {

    static final ModernJoypleBilling INSTANCE = new ModernJoypleBilling();

    /**
     * Everything is posted here, so state and userKey are only read and written on the main thread
     * after construction.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Holds the generation number, readiness, the running purchase or restore, and whether a
     * restore has been requested, as the calls below use it.
     */
    private final BillingSession state = new BillingSession();
    /**
     * Cleared on each initialize and when a posted operation throws; set only once validation
     * passes.
     */
    private String userKey = "";

    public ModernJoypleBilling() {
    }

    public void initialize(
        final String requestedUserKey,
        final String appKey,
        final int gameSeq,
        final boolean qa,
        final boolean review
    ) {
        post(() -> {
            // Every callback below passes this value to state.current and stops when that is
            // false. userKey is cleared first so that a rejected key never leaves the previous one
            // in place.
            final int generation = state.reset();
            userKey = "";

            // A null key, an empty key or one of 19 or more characters marks this generation as
            // not initialized and reports -1 without touching the SDK.
            if (requestedUserKey == null || requestedUserKey.isEmpty() || requestedUserKey.length() > 18) {
                state.initialized(generation, false);
                error(-1, "결제 유저키가 올바르지 않습니다.");
                return;
            }
            userKey = requestedUserKey;

            final Activity context = LoaderAPI.getActivity();
            Joyple.Common.Init(context, appKey, gameSeq, Market.GOOGLE, LogLevel.RELEASE);
            // Only successful events for the current generation count. A Google pending-success or
            // external-purchase status starts a restore, which delivers those payments.
            Joyple.Common.SetNativeEventReceiver(event -> post(() -> {
                if (!state.current(generation) || !event.isSuccess()) {
                    return;
                }
                final Object status = event.getContent();
                if (status == JoypleStatusManager.Status.BILLING_GOOGLE_PENDING_SUCCESS
                    || status == JoypleStatusManager.Status.BILLING_EXTERNAL_PURCHASE) {
                    restore();
                }
            }));

            // review wins over qa: review=true with qa=true gives REVIEW, review=false with
            // qa=true gives QA, and both false gives LIVE.
            final Server requestedServer = review ? Server.REVIEW : qa ? Server.QA : Server.LIVE;
            Joyple.Common.RequestJoypleServiceURL(context, requestedServer, (serviceURL) -> post(() -> {
                if (!state.current(generation)) {
                    return;
                }
                // A failed URL lookup ends initialization as not ready, and billing is never
                // initialized.
                if (!serviceURL.isSuccess()) {
                    state.initialized(generation, false);
                    fail(serviceURL);
                    return;
                }

                // Tells native which server was chosen before billing itself is initialized.
                JoypleBilling.native_JoypleExtension_CALLBACK(
                    "BillingEnvironment",
                    "Success",
                    requestedServer.name(),
                    0,
                    ""
                );

                // The validated userKey goes in as the custom user key, with
                // useJoypleBillingConfig turned off.
                final BillingConfig config = BillingConfig.builder()
                    .customUserKey(userKey)
                    .useJoypleBillingConfig(false)
                    .build();
                Joyple.Billing.Init(context, config, (billing) -> post(() -> {
                    if (!state.current(generation)) {
                        return;
                    }
                    // Readiness follows the billing init result. On success restore runs at once,
                    // so payments still pending are delivered.
                    state.initialized(generation, billing.isSuccess());
                    Log.i("GSB.JoypleBilling", "initialize success=" + state.ready() + " environment=" + requestedServer);
                    if (state.ready()) {
                        restore();
                    } else {
                        fail(billing);
                    }
                }));
            }));
        });
    }

    public void purchase(final String productId) {
        post(() -> {
            // The checks run in order: readiness, product id format, then beginPurchase. Each
            // failure reports -1 with its own message, and when beginPurchase returns false
            // nothing is queued.
            if (!state.ready()) {
                error(-1, "결제 초기화가 완료되지 않았습니다.");
                return;
            }
            if (!supportedProduct(productId)) {
                error(-1, "결제 상품 ID가 올바르지 않습니다.");
                return;
            }
            if (!state.beginPurchase()) {
                error(-1, "미처리 결제 확인 중입니다. 잠시 후 다시 시도해 주세요.");
                return;
            }
            Log.i("GSB.JoypleBilling", "purchase begin");

            // The generation is read after beginPurchase, so the callbacks below act only while it
            // is still current.
            final int generation = state.generation();
            Joyple.Billing.QueryInventory(false, Collections.singletonList(productId), (inventory) -> post(() -> {
                if (!state.current(generation)) {
                    return;
                }
                Log.i("GSB.JoypleBilling", "inventory success=" + inventory.isSuccess());
                // Each exit path calls finish before resumeRestore, so a restore queued during the
                // purchase can start.
                if (!inventory.isSuccess()) {
                    state.finish(generation);
                    fail(inventory);
                    resumeRestore();
                    return;
                }

                // The product must appear in the inventory returned for its own id. A null or
                // empty list counts as not found.
                boolean found = false;
                if (inventory.getContent() != null) {
                    for (AItemInfo item : inventory.getContent()) {
                        if (productId.equals(item.getProductId())) {
                            found = true;
                        }
                    }
                }
                if (!found) {
                    state.finish(generation);
                    error(-1, "등록된 결제 상품을 찾을 수 없습니다.");
                    resumeRestore();
                    return;
                }

                final PurchaseRequest request = PurchaseRequest.builder().productId(productId).build();
                Joyple.Billing.BuyItem(LoaderAPI.getActivity(), request, (purchase) -> post(() -> {
                    if (!state.current(generation)) {
                        return;
                    }
                    Log.i(
                        "GSB.JoypleBilling",
                        "purchase callback success=" + purchase.isSuccess()
                            + " code=" + purchase.getErrorCode()
                    );
                    // purchaseResult may queue a restore for error -3123, and the resumeRestore
                    // call right after it is what starts that restore.
                    state.finish(generation);
                    purchaseResult(purchase);
                    resumeRestore();
                }));
            }));
        });
    }

    public void restore() {
        post(() -> {
            // When beginRestore returns false the call ends silently, unlike purchase, which
            // reports an error.
            if (!state.beginRestore()) {
                return;
            }
            Log.i("GSB.JoypleBilling", "restore begin");

            final int generation = state.generation();
            Joyple.Billing.RestoreItems(LoaderAPI.getActivity(), (restored) -> post(() -> {
                if (!state.current(generation)) {
                    return;
                }
                Log.i(
                    "GSB.JoypleBilling",
                    "restore callback success=" + restored.isSuccess()
                        + " code=" + restored.getErrorCode()
                );
                if (!restored.isSuccess()) {
                    state.finish(generation);
                    fail(restored);
                    resumeRestore();
                    return;
                }
                // A successful result with no content ends the restore with nothing delivered.
                if (restored.getContent() == null) {
                    state.finish(generation);
                    resumeRestore();
                    return;
                }
                Log.i(
                    "GSB.JoypleBilling",
                    "restore paymentCount=" + (restored.getContent().getPaymentKeys() == null
                        ? 0
                        : restored.getContent().getPaymentKeys().size())
                );
                // Payment keys are delivered synchronously in list order, before any external
                // purchase is replayed.
                if (restored.getContent().getPaymentKeys() != null) {
                    for (String paymentKey : restored.getContent().getPaymentKeys()) {
                        deliver(paymentKey);
                    }
                }
                restoreExternal(restored.getContent().getExternalPurchases(), 0, generation);
            }));
        });
    }

    private void post(final Runnable operation) {
        // A RuntimeException from the operation or an SDK call invalidates the session, clears
        // userKey and reports -1 to native. It is caught here, so it does not propagate out of the
        // main-thread message.
        main.post(() -> {
            try {
                operation.run();
            } catch (RuntimeException exception) {
                state.invalidate();
                userKey = "";
                Log.e("GSB.JoypleBilling", "SDK operation failed: " + exception.getClass().getSimpleName());
                error(-1, "결제 상태 확인이 필요합니다. 앱을 다시 실행해 주세요.");
            }
        });
    }

    /**
     * On success the result content is the payment key handed to native.
     */
    private void purchaseResult(final JoypleResult<String> result) {
        if (result.isSuccess()) {
            deliver(result.getContent());
            return;
        }
        fail(result);
        // This error code queues a restore once the current operation ends.
        if (result.getErrorCode() == -3123) {
            state.requestRestore();
        }
    }

    /**
     * A null or empty key is reported as a -1 error instead of reaching the native payment
     * callback.
     */
    private void deliver(final String paymentKey) {
        if (paymentKey == null || paymentKey.isEmpty()) {
            error(-1, "결제키가 비어 있습니다.");
            return;
        }
        Log.i("GSB.JoypleBilling", "deliver payment key to native");
        JoypleBilling.native_OnPayment_CALLBACK(paymentKey);
        Log.i("GSB.JoypleBilling", "native callback returned");
    }

    /**
     * Replays external purchases one at a time, because each callback recurses with index + 1. For
     * example, take three purchases where the second has product id "Bad". Index 0 buys, index 1
     * is skipped at once, index 2 buys, and index 3 finishes the restore.
     */
    private void restoreExternal(
        final List<ExternalPurchase> purchases,
        final int index,
        final int generation
    ) {
        if (!state.current(generation)) {
            return;
        }
        // A null list or reaching the end finishes the restore and starts any restore queued
        // meanwhile.
        if (purchases == null || index >= purchases.size()) {
            state.finish(generation);
            resumeRestore();
            return;
        }

        final ExternalPurchase purchase = purchases.get(index);
        final String productId = purchase.getProductId();
        // Unsupported product ids are skipped without reporting an error.
        if (!supportedProduct(productId)) {
            restoreExternal(purchases, index + 1, generation);
            return;
        }
        Joyple.Billing.BuyItemWithExternalPurchase(
            LoaderAPI.getActivity(),
            PurchaseRequest.builder().productId(productId).build(),
            (result) -> post(() -> {
                if (!state.current(generation)) {
                    return;
                }
                if (result.isSuccess()) {
                    deliver(result.getContent());
                } else {
                    // A failed replay is reported, but the loop still moves on to the next
                    // purchase.
                    fail(result);
                }
                restoreExternal(purchases, index + 1, generation);
            })
        );
    }

    /**
     * Starts a restore only when the session says one was requested, such as the one
     * purchaseResult asks for on error -3123.
     */
    private void resumeRestore() {
        if (state.shouldRestore()) {
            restore();
        }
    }

    private void fail(final JoypleResult<?> result) {
        error(result.getErrorCode(), result.getErrorMessage());
    }

    /**
     * Only the code is logged, and a null message is replaced by a default text for native.
     */
    private void error(final int code, final String message) {
        Log.i("GSB.JoypleBilling", "error=" + code);
        JoypleBilling.native_PaymentError_CALLBACK(code, message == null ? "결제 오류" : message);
    }

    /**
     * The id must be 1 to 128 characters of lowercase letters, digits, underscores and dots, and
     * must not start with an underscore or dot. "gem_pack.100" passes, while "Gem" and "_gem"
     * fail.
     */
    private static boolean supportedProduct(final String productId) {
        return productId != null && productId.matches("[a-z0-9][a-z0-9_.]{0,127}");
    }
}
