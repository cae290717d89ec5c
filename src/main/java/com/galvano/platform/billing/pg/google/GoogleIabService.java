/*
 * Bridges the Google Play Billing Library to the ReceiptIabService contract. It builds and
 * connects a BillingClient, lists product details and owned purchases, runs purchases, and
 * finishes them by consuming or acknowledging. startIabService must succeed first, because it
 * fetches the per-country MarketPaymentConfig, picks the billing program and assigns
 * mBillingClient, which later calls read. buyItem resolves a payment mode and then routes to the
 * Play purchase flow, an external payment link or web view, or a selection screen; a Play flow's
 * result comes back through onPurchasesUpdated, matched by the mRequestItem and mPurchaseCallback
 * pair. queryPurchasesAsync fills the pending-purchase list and the external-purchase map that
 * onPurchasesUpdated and buyItemWithExternalPayment read.
 */
package com.galvano.platform.billing.pg.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsClient;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingProgramReportingDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.EnableBillingProgramParams;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.LaunchExternalLinkParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UnfetchedProduct;
import com.galvano.platform.billing.BillingConfig;
import com.galvano.platform.billing.JoypleIabAPI;
import com.galvano.platform.billing.PaymentManager;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.internal.BillingUtils;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.billing.model.ExternalOneTimeCode;
import com.galvano.platform.billing.model.ExternalPaymentLaunchType;
import com.galvano.platform.billing.model.ExternalPurchase;
import com.galvano.platform.billing.model.IabInventory;
import com.galvano.platform.billing.model.MarketPaymentConfig;
import com.galvano.platform.billing.model.PaymentMethodModeType;
import com.galvano.platform.billing.pg.google.model.GoogleItemInfo;
import com.galvano.platform.billing.pg.google.model.GooglePurchase;
import com.galvano.platform.billing.pg.google.model.GoogleRequestItem;
import com.galvano.platform.billing.service.ReceiptIabService;
import com.galvano.platform.billing.ui.select.PaymentSelectActivity;
import com.galvano.platform.billing.ui.select.event.IPaymentUIHandler;
import com.galvano.platform.billing.ui.select.event.PaymentUIController;
import com.galvano.platform.billing.ui.select.event.PaymentUIEvent;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.JoypleStatusManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.JoypleSchemeManager;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.server.JoypleServerService;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.user.JoypleGameCharacter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleIabService extends ReceiptIabService implements PurchasesUpdatedListener {

    /**
     * Prefix prepended to this class's log messages.
     */
    private static final String TAG = JoypleUtil.GetClassTagName(GoogleIabService.class);

    /**
     * Reset to DEFAULT by each startIabService and replaced only when the config fetch in
     * createGoogleBillingClient succeeds with content. Payment mode, market API use, exposure type
     * and launch type are all read from it.
     */
    private MarketPaymentConfig mMarketPaymentConfig = MarketPaymentConfig.DEFAULT;
    /**
     * Cached answer for isExternalPaymentAvailable, computed once per start by
     * cacheExternalPaymentAvailable after setup. It is false until then and after any start that
     * fails.
     */
    private boolean mExternalPaymentAvailable = false;

    //Variable for PaymentClient
    BillingClient mBillingClient = null;
    /**
     * Separate client used only by reqeustMarketPaymentConfig to read the store country before the
     * main client exists. It is built on the first start and reused afterwards, and its listener
     * ignores purchase updates.
     */
    BillingClient mBillingClientCountryCode = null;
    /**
     * Country code from the Play billing config, stored by reqeustMarketPaymentConfig and passed
     * into every GooglePurchase and GoogleRequestItem built here. It is empty after a reset until
     * that fetch succeeds.
     */
    String mMarketCountryCode = "";
    /**
     * Billing program chosen from the exposure type in createGoogleBillingClient; it stays 0 when
     * the default branch runs or the market API is off. The same value is later passed to the
     * availability check, the reporting-details request and the external link, so it has to be set
     * before those calls run.
     */
    int mBillingProgram;

    /**
     * Purchased items whose parsed payment key is empty, keyed by product id. queryPurchasesAsync
     * fills it, and buyItemWithExternalPayment removes an entry once its receipt is saved, or when
     * the save fails with an error BillingUtils.IsConsume accepts. A second such purchase of the
     * same product replaces the first.
     */
    private final HashMap<String, ExternalPurchase> mExternalPaymentProductIDs = new HashMap<>();
    /**
     * ProductDetails cache keyed by product id. requestItemDetails adds to it and buyItemByGoogle
     * reads from it, so a product must be loaded through requestItemDetails before it can be
     * bought via Play. Entries are only ever added here.
     */
    private final HashMap<String, ProductDetails> mAvailableItems = new HashMap<>();
    private final List<String> mPendingPurchases = new ArrayList<>();

    /**
     * Request of the Play purchase flow in progress. It is set together with mPurchaseCallback
     * only after launchBillingFlow returns OK, and cleared with it whenever onPurchasesUpdated
     * reports an outcome.
     */
    private ARequestItem mRequestItem;
    /**
     * Caller waiting on that flow; each branch of onPurchasesUpdated that calls it sets it to null
     * afterwards.
     */
    private IJoypleResultCallback<APurchase> mPurchaseCallback;

    /**
     * Fetches owned purchases of one product type and sorts them into the given inventory. It
     * blocks the calling thread on a latch until Play's callback has finished, so requestPurchase
     * can run the INAPP and SUBS queries back to back into one inventory. An interrupt ends the
     * wait early and is ignored.
     */
    private void queryPurchasesAsync(String itemType, final IabInventory inventory) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        long queryInAppTime = System.currentTimeMillis();
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(itemType)
                .build();

        // Elapsed time is measured from before the request, so the log shows the full round trip.
        mBillingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchasesList) -> {
            JoypleLogger.i(TAG + "Querying purchases elapsed time ( " + itemType + " ) : " + (System.currentTimeMillis() - queryInAppTime) + "ms");

            int responseCode = billingResult.getResponseCode();
            // On any non-OK code the inventory is left untouched for this type, and the latch is
            // released so the waiting caller resumes.
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                String purchasesError = "queryPurchases() got an error response code : " + responseCode;
                JoypleLogger.w(TAG + purchasesError);
                countDownLatch.countDown();
                return;
            }

            for (Purchase purchase : purchasesList) {
                // A purchase that throws while being parsed or converted is dropped silently, so
                // one bad entry does not stop the rest.
                try {
                    JoypleLogger.i(TAG + "inapp purchases Item Info : " + purchase.toString());
                    // Pending purchases are not added to the inventory. Only their profile id is
                    // recorded, so onPurchasesUpdated can report the completion later; a purchase
                    // without account identifiers records nothing.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                        if (accountIdentifiers != null) {
                            mPendingPurchases.add(accountIdentifiers.getObfuscatedProfileId());
                        }
                    }

                    // Example: a PURCHASED purchase whose parsed payment key is "abc" goes to
                    // addPurchase. One with an empty payment key is wrapped as an
                    // ExternalPurchase, stored for buyItemWithExternalPayment and added as an
                    // external purchase. Purchases in any other state are ignored.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // The request item is null because no flow of this call produced the
                        // purchase; the item type is the queried type.
                        APurchase purchaseObj = new GooglePurchase(null, itemType, mMarketCountryCode, purchase.getOriginalJson());
                        if (purchaseObj.getPaymentKey().isEmpty()) {
                            ExternalPurchase externalPurchase = new ExternalPurchase(purchaseObj);
                            mExternalPaymentProductIDs.put(purchaseObj.getProductId(), externalPurchase);
                            inventory.addExternalPurchase(externalPurchase);
                        } else {
                            inventory.addPurchase(purchaseObj);
                        }
                    }

                } catch (Exception ex) {
                }
            }
            // Released only after the loop, so the caller resumes with every purchase of this type
            // already sorted.
            countDownLatch.countDown();
        });

        try {
            countDownLatch.await();
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Resets per-start state, closes a connected old client, and builds a new one via
     * createGoogleBillingClient, which also loads the market config and country code. It then
     * connects the new client and reports success only after setup is OK and external-payment
     * availability is cached. A failure at either stage reaches the callback with its error and
     * leaves mBillingClient as it was.
     */
    @Override
    public void startIabService(Activity activity, BillingConfig config, IJoypleResultCallback<Void> callback) {
        JoypleLogger.d(TAG + "Start Google IAP Module (Log)");

        // Cleared before building so values from an earlier start cannot leak. For example, a
        // config without the market API leaves mBillingProgram at 0 instead of the previous
        // program.
        mMarketPaymentConfig = MarketPaymentConfig.DEFAULT;
        mMarketCountryCode = "";
        mBillingProgram = 0;
        mExternalPaymentAvailable = false;

        // Only a ready client is closed; the reference itself is replaced only after the new
        // client finishes setup.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
        }

        createGoogleBillingClient(activity, config, (result) -> {
            if (!result.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(result));
                return;
            }

            BillingClient newBillingClient = result.getContent();
            newBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    JoypleLogger.d(TAG + "Google Billing Disconnected. Auto-reconnection is active.");
                }

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    JoypleLogger.d(TAG + "Setup finished. Response code: " + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        callback.onResult(JoypleResult.GetFailResult(billingResult.getResponseCode(), "Google Error ( " + billingResult.getResponseCode() + " )"));
                        return;
                    }

                    // Assigned before cacheExternalPaymentAvailable because that method may call
                    // isBillingProgramAvailableAsync on mBillingClient.
                    mBillingClient = newBillingClient;
                    // The start callback waits for the availability cache, so
                    // isExternalPaymentAvailable is correct as soon as start reports success.
                    cacheExternalPaymentAvailable(() -> {
                        callback.onResult(JoypleResult.GetSuccessResult());
                    });
                }
            });
        });
    }

    /**
     * Ends the main connection if it is ready. The client reference, the helper country client,
     * the cached maps and the config are all kept.
     */
    @Override
    public void stopIabService() {
        JoypleLogger.d(TAG + "Destroying GoogleIabService.");

        if (mBillingClient != null && mBillingClient.isReady()) {
            JoypleLogger.d(TAG + "Destroying GoogleIabService stopIabService");
            mBillingClient.endConnection();
        }
    }

    /**
     * Serves cached ProductDetails first and asks Play only for the missing ids, in one batch of a
     * single product type chosen by bOnlySubscription. Example: for ids [a, b] with only a cached,
     * a is converted at once and only b is queried; with both cached, the callback runs
     * synchronously without a Play call. If the query fails, a fail result is returned and the
     * already-converted cached items are dropped.
     */
    @Override
    public void requestItemDetails(boolean bOnlySubscription, List<String> productIdList, IJoypleResultCallback<List<AItemInfo>> callback) {
        List<AItemInfo> availableItems = new ArrayList<>();
        ArrayList<String> requestProductIds = new ArrayList<>();
        for (String productId : productIdList) {
            if (mAvailableItems.containsKey(productId)) {
                // Items whose conversion to GoogleItemInfo throws are left out, so the result can
                // be shorter than the requested list.
                try {
                    ProductDetails itemInfo = mAvailableItems.get(productId);
                    AItemInfo item = new GoogleItemInfo(itemInfo, bOnlySubscription);
                    availableItems.add(item);
                } catch (Exception ex) {
                }

            } else {
                requestProductIds.add(productId);
            }
        }

        if (requestProductIds.isEmpty()) {
            callback.onResult(JoypleResult.GetSuccessResult(availableItems));
            return;
        }

        // The whole batch uses one type, so a subscription id requested with bOnlySubscription
        // false is asked for as INAPP.
        String productType = bOnlySubscription ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;

        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : requestProductIds) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        mBillingClient.queryProductDetailsAsync(
                params, (billingResult, productDetailsResult) -> {
                    int responseCode = billingResult.getResponseCode();

                    if (responseCode != BillingClient.BillingResponseCode.OK) {
                        callback.onResult(JoypleResult.GetFailResult(responseCode, "Google Error ( " + responseCode + " )"));
                        return;

                    }

                    // Products Play could not fetch are only logged; the call still succeeds with
                    // whatever was returned.
                    if (!productDetailsResult.getUnfetchedProductList().isEmpty()) {
                        StringBuilder sb = new StringBuilder();
                        for (UnfetchedProduct unfetchedProduct : productDetailsResult.getUnfetchedProductList()) {
                            sb.append("\n");
                            sb.append(unfetchedProduct.toString());
                        }
                        String message = "Failed to fetch products: " + sb;
                        JoypleLogger.d(TAG + message);
                    }

                    for (ProductDetails itemInfo : productDetailsResult.getProductDetailsList()) {
                        // Cached before conversion, so a product is cached even when turning it
                        // into GoogleItemInfo fails.
                        mAvailableItems.put(itemInfo.getProductId(), itemInfo);
                        try {
                            AItemInfo item = new GoogleItemInfo(itemInfo, bOnlySubscription);
                            availableItems.add(item);
                        } catch (Exception ex) {
                        }
                    }

                    // Cached items come first, followed by the freshly fetched ones in the order
                    // Play returned them.
                    callback.onResult(JoypleResult.GetSuccessResult(availableItems));
                }
        );
    }

    /**
     * Builds the owned-purchase inventory synchronously on the calling thread. Both purchase
     * queries block until done, then each purchase that needs payment-key info gets it from the
     * server one at a time, again blocking. The callback always gets a success result: a query
     * error only leaves that type's purchases out, and a failed info request leaves that purchase
     * without user data.
     */
    @Override
    public void requestPurchase(IJoypleResultCallback<IabInventory> callback) {
        IabInventory inventory = new IabInventory();

        queryPurchasesAsync(BillingClient.ProductType.INAPP, inventory);
        queryPurchasesAsync(BillingClient.ProductType.SUBS, inventory);

        for (APurchase purchase : inventory.getPurchases()) {
            if (purchase.isNeedPaymentKeyInfo()) {
                CountDownLatch countDownLatch = new CountDownLatch(1);

                // Each lookup is awaited before the next one starts, so the server calls run one
                // after another.
                JoypleIabAPI.requestPaymentInfo(purchase.getPaymentKey(), (pResult) -> {
                    if (pResult.isSuccess()) {
                        purchase.setUserPurchaseData(pResult.getContent());
                    }
                    countDownLatch.countDown();
                });

                try {
                    countDownLatch.await();
                } catch (InterruptedException ignored) {
                }
            }
        }
        callback.onResult(JoypleResult.GetSuccessResult(inventory));
    }

    /**
     * Receives every purchase update from the main client, whether it comes from a flow launched
     * by buyItemByGoogle, a pending purchase that finishes, or a payment made elsewhere. Error
     * codes fail the waiting flow. Otherwise only the first purchase in the list is examined,
     * routed by checks made in this order: a known pending profile id, then the product id of the
     * current request, then no request in progress.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        JoypleLogger.d(TAG + "Google Billing New Flow");

        int responseCode = billingResult.getResponseCode();
        String errorMessage = "Google Error ( " + responseCode + " )";
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            // User cancellation becomes -501, the code the selection and web view paths also use
            // for a cancel. Other codes pass through, with the Play code in the message.
            if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                JoypleLogger.i(TAG + "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                responseCode = -501;
                errorMessage = "User canceled.";
            } else {
                JoypleLogger.w(TAG + "onPurchasesUpdated() got unknown resultCode: " + responseCode);
            }

            // After any error the flow state is cleared, even when no callback was waiting.
            if (mPurchaseCallback != null) {
                mPurchaseCallback.onResult(JoypleResult.GetFailResult(responseCode, errorMessage));
            }

            mRequestItem = null;
            mPurchaseCallback = null;
            return;
        }

        // An OK update with no purchases changes nothing.
        if (list == null || list.isEmpty()) {
            return;
        }

        try {
            Purchase purchase = list.get(0);
            JoypleLogger.w(TAG + "purchase data " + purchase.toString());
            JSONObject purchaseData = new JSONObject(purchase.getOriginalJson());
            String productId = purchaseData.optString("productId");

            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            // The pending check comes first, so a purchase whose profile id was recorded as
            // pending is handled here even if its product matches the current request. Only a move
            // to PURCHASED removes the id and raises the pending-success status.
            if (accountIdentifiers != null && mPendingPurchases.contains(accountIdentifiers.getObfuscatedProfileId())) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    mPendingPurchases.remove(accountIdentifiers.getObfuscatedProfileId());
                    JoypleStatusManager.GetInstance().notityStatus(JoypleStatusManager.Status.BILLING_GOOGLE_PENDING_SUCCESS);
                }
            } else if (mRequestItem != null && mRequestItem.getProductId().equals(productId)) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    if (accountIdentifiers != null) {
                        mPendingPurchases.add(accountIdentifiers.getObfuscatedProfileId());
                    }

                    if (mPurchaseCallback != null) {
                        mPurchaseCallback.onResult(JoypleResult.GetFailResult(-3522, "Pending Purchase!!"));
                    }

                    mRequestItem = null;
                    mPurchaseCallback = null;
                    return;
                }

                // Parsed with the request's item type, not a queried type.
                GooglePurchase purchaseObj = new GooglePurchase(null, mRequestItem.getItemType(), mMarketCountryCode, purchase.getOriginalJson());
                // If either key is missing from the parsed purchase, the request item, which
                // carries both keys, is attached to it.
                if (TextUtils.isEmpty(purchaseObj.getPaymentKey()) || TextUtils.isEmpty(purchaseObj.getUserKey())) {
                    purchaseObj.setRequestItem(mRequestItem);
                }

                if (mPurchaseCallback != null) {
                    mPurchaseCallback.onResult(JoypleResult.GetSuccessResult(purchaseObj));
                }

                mRequestItem = null;
                mPurchaseCallback = null;
            } else if (mRequestItem == null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Paid outside any purchase flow of this app (e.g. in the Play Store): the game restores it.
                JoypleStatusManager.GetInstance().notityStatus(JoypleStatusManager.Status.BILLING_EXTERNAL_PURCHASE);
            }
        } catch (JSONException e) {
            // Malformed purchase JSON fails the flow with -3502 and clears the flow state.
            JoypleLogger.e(TAG + "Failed to parse purchase data.\n" + e);

            if (mPurchaseCallback != null) {
                mPurchaseCallback.onResult(JoypleResult.GetFailResult(-3502, "Failed to parse purchase data."));
            }

            mRequestItem = null;
            mPurchaseCallback = null;
        }
    }

    /**
     * Builds a GoogleRequestItem tagged with the country code cached at start.
     */
    @Override
    public ARequestItem createRequestItem(String pUserKey, PurchaseRequest pReq) {
        return new GoogleRequestItem(pUserKey, mMarketCountryCode, pReq);
    }

    /**
     * Reads the country through the main client on each call without storing it in
     * mMarketCountryCode; a null config gives a success with an empty string. It needs a started
     * service, because mBillingClient is null before the first successful start.
     */
    @Override
    public void requestMarketCountryCode(IJoypleResultCallback<String> callback) {
        GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
        mBillingClient.getBillingConfigAsync(params, (billingResult, billingConfig) -> {
            int responseCode = billingResult.getResponseCode();
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                callback.onResult(JoypleResult.GetFailResult(responseCode, "Google Error ( " + responseCode + " )"));
                return;
            }
            if (billingConfig == null) {
                callback.onResult(JoypleResult.GetSuccessResult(""));
                return;
            }

            String countryCode = billingConfig.getCountryCode();
            JoypleLogger.d("countryCode : " + countryCode);
            callback.onResult(JoypleResult.GetSuccessResult(countryCode));
        });
    }

    /**
     * Returns the value cached at the last start; it is not rechecked per call.
     */
    @Override
    public boolean isExternalPaymentAvailable() {
        return mExternalPaymentAvailable;
    }

    /**
     * Checks forced-external preconditions, resolves the payment mode (which may also put a
     * one-time code on the request item), then routes. A forced external payment needs a non-empty
     * current game character id, with null counting as empty (-3125), and any mode but IN_APP_ONLY
     * (-3124). Without forcing, IN_APP_ONLY goes to Play, EXTERNAL_ONLY to the external link, and
     * IN_APP_AND_EXTERNAL to the selection screen.
     */
    @Override
    public void buyItem(Activity activity, ARequestItem requestItem, JSONObject etcData, IJoypleResultCallback<APurchase> callback) {
        boolean externalPaymentForced = requestItem.getPurchaseRequest().isExternalPaymentForced();
        if (externalPaymentForced) {
            JoypleGameCharacter gameCharacter = JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo();
            String characterId = gameCharacter != null ? gameCharacter.getCharacterId() : null;
            if (characterId == null) {
                characterId = "";
            }
            if (characterId.isEmpty()) {
                JoypleLogger.d(TAG + "External payment is forced but game character info is empty.");
                callback.onResult(JoypleResult.GetFailResult(-3125, "Game character info is required for external payment."));
                return;
            }
        }

        requestPaymentMethodModeType(requestItem, (result) -> {
            PaymentMethodModeType paymentMethodModeType = ObjectFallbacks.firstNonNull(result.getContent(), PaymentMethodModeType.IN_APP_ONLY);

            // requestPaymentMethodModeType lowers the mode to IN_APP_ONLY whenever the
            // availability check or the one-time code request fails, so a forced external payment
            // also fails with -3124 in those cases.
            if (externalPaymentForced) {
                if (paymentMethodModeType == PaymentMethodModeType.IN_APP_ONLY) {
                    JoypleLogger.d(TAG + "External payment is forced but not available.");
                    callback.onResult(JoypleResult.GetFailResult(-3124, "External payment is not available for this user or product."));
                    return;
                }

                JoypleLogger.d(TAG + "External payment is forced. Payment Method Mode Type : " + paymentMethodModeType);
                // A forced external payment skips the selection screen even when the mode allows
                // both.
                buyItemByExternalPayment(activity, requestItem, callback);
                return;
            }

            switch (paymentMethodModeType) {
                case IN_APP_ONLY:
                    JoypleLogger.d(TAG + "Payment Method Mode Type : IN_APP_ONLY");
                    buyItemByGoogle(activity, requestItem, callback);
                    break;
                case EXTERNAL_ONLY:
                    JoypleLogger.d(TAG + "Payment Method Mode Type : EXTERNAL_ONLY");
                    buyItemByExternalPayment(activity, requestItem, callback);
                    break;
                case IN_APP_AND_EXTERNAL:
                    JoypleLogger.d(TAG + "Payment Method Mode Type : IN_APP_AND_EXTERNAL");
                    buyItemBySelectUI(activity, requestItem, callback);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Completes a purchase found earlier with an empty payment key. It looks up the stored
     * ExternalPurchase by product id and rebuilds the request with the subscription flag from the
     * stored item type and a price of 0. It then gets a payment token and saves a receipt built
     * from the stored purchase JSON. requestPurchase must have run first to fill the map;
     * otherwise this fails with -3524.
     */
    @Override
    public void buyItemWithExternalPayment(Activity activity, String userKey, PurchaseRequest pReq, IJoypleResultCallback<APurchase> callback) {
        ExternalPurchase purchase = findExternalPayment(pReq.getProductId());
        if (purchase == null) {
            callback.onResult(JoypleResult.GetFailResult(-3524, "No external billing list for productId : " + pReq.getProductId()));
            return;
        }

        // Example: a stored purchase of type SUBS turns the request into a subscription request
        // with productPrice 0, whatever the caller passed.
        pReq = PurchaseRequest.builder(pReq)
                .isSubscription(Objects.equals(purchase.getItemType(), BillingClient.ProductType.SUBS))
                .productPrice(0)
                .build();
        ARequestItem requestItem = new GoogleRequestItem(userKey, mMarketCountryCode, pReq);
        requestPaymentToken(activity, requestItem, (result) -> {
            if (!result.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(result));
                return;
            }

            try {
                APurchase purchaseObj = new GooglePurchase(requestItem, requestItem.getItemType(), mMarketCountryCode, purchase.getOriginalJson());
                // A failed save still drops the stored entry when BillingUtils.IsConsume accepts
                // the error code. Other failures keep it, so a later call can find it again.
                requestSaveReceipt(activity, purchaseObj, (pResult) -> {
                    if (!pResult.isSuccess()) {
                        if (BillingUtils.IsConsume(pResult.getErrorCode())) {
                            mExternalPaymentProductIDs.remove(requestItem.getProductId());
                        }
                        callback.onResult(JoypleResult.GetFailResult(pResult));
                        return;
                    }
                    JoypleLogger.d(TAG + "Google ExternalPurchase Save Recepit Success!");
                    // Removed after a successful save so findExternalPayment no longer returns
                    // this purchase.
                    mExternalPaymentProductIDs.remove(requestItem.getProductId());
                    callback.onResult(JoypleResult.GetSuccessResult(purchaseObj));
                });
            } catch (Exception e) {
                // Any exception while building the purchase from the stored JSON fails with -611.
                callback.onResult(JoypleResult.GetFailResult(-611, "Failed to parse external purchase data."));
            }
        });
    }

    /**
     * Linear search over a copy of the values, returning the first one with a matching product id,
     * or null. productId must be non-null because equals is called on it.
     */
    private ExternalPurchase findExternalPayment(String productId) {
        ArrayList<ExternalPurchase> list = new ArrayList<>(mExternalPaymentProductIDs.values());
        for (ExternalPurchase item : list) {
            if (productId.equals(item.getProductId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Finishes a purchase with Play: INAPP purchases are consumed so they can be bought again, and
     * every other type is acknowledged. Both calls are asynchronous and only logged; the caller
     * gets no result.
     */
    @Override
    public void consume(APurchase purchase) {
        if (purchase.getItemType().equals(BillingClient.ProductType.INAPP)) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getToken())
                    .build();

            ConsumeResponseListener listener = (billingResult, outToken) -> {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    JoypleLogger.v(TAG + "Google Error ( " + billingResult.getResponseCode() + " )");
                }
                JoypleLogger.v(TAG + "Successful consume of productId : " + purchase.getProductId());
            };
            mBillingClient.consumeAsync(consumeParams, listener);
        } else {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getToken())
                    .build();
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    JoypleLogger.v(TAG + "Google Error ( " + billingResult.getResponseCode() + " )");
                }
                JoypleLogger.v(TAG + "Successful acknowledge of productId : " + purchase.getProductId());
            };
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
    }

    /**
     * Loads the market config first, keeping DEFAULT when the load fails or returns null. It then
     * builds the main client with this class as purchase listener, automatic reconnection and
     * pending one-time purchases. A billing program is added only when
     * config.getUseJoypleBillingConfig() is true and the market config enables the market API. The
     * market config is stored even when the client does not use it, so later payment-mode
     * decisions still read it.
     */
    private void createGoogleBillingClient(Activity activity, BillingConfig config, IJoypleResultCallback<BillingClient> callback) {
        reqeustMarketPaymentConfig(activity, (result) -> {
            if (result.isSuccess() && result.getContent() != null) {
                mMarketPaymentConfig = result.getContent();
            }

            if (!config.getUseJoypleBillingConfig()) {
                callback.onResult(JoypleResult.GetSuccessResult(
                        BillingClient.newBuilder(activity)
                                .setListener(this)
                                .enableAutoServiceReconnection()
                                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                                .build())
                );
                return;
            }

            BillingClient.Builder builder = BillingClient.newBuilder(activity)
                    .setListener(this)
                    .enableAutoServiceReconnection()
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build());

            if (!mMarketPaymentConfig.getUseMarketApi()) {
                JoypleLogger.d(TAG + "Google Play Market API is disabled by configuration.");
                callback.onResult(JoypleResult.GetSuccessResult(builder.build()));
                return;
            }

            // Each exposure type stores its program in mBillingProgram before enabling it on the
            // builder. The default branch enables none and leaves the value at 0 from the
            // start-time reset. EXTERNAL_PAYMENT_LINKS uses the params form with a developer
            // billing listener that does nothing; the others pass the number directly.
            switch (mMarketPaymentConfig.getExternalExposureType()) {
                case EXTERNAL_CONTENT_LINKS:
                    JoypleLogger.d(TAG + "Google Play Market EXTERNAL_CONTENT_LINK is enabled by configuration.");
                    mBillingProgram = 1;
                    builder.enableBillingProgram(1);
                    break;
                case EXTERNAL_PAYMENT_LINKS:
                    JoypleLogger.d(TAG + "Google Play Market EXTERNAL_ACCOUNT_LINK is enabled by configuration.");
                    mBillingProgram = 4;
                    builder.enableBillingProgram(
                            EnableBillingProgramParams.newBuilder()
                                    .setBillingProgram(mBillingProgram)
                                    .setDeveloperProvidedBillingListener(details -> {
                                    })
                                    .build()
                    );
                    break;
                case EXTERNAL_OFFERS:
                    mBillingProgram = 3;
                    builder.enableBillingProgram(3);
                    break;
                default:
                    JoypleLogger.d(TAG + "Google Play Market default Billing Program is enabled by configuration.");
                    break;
            }
            callback.onResult(JoypleResult.GetSuccessResult(builder.build()));
        });
    }

    /**
     * Connects the helper client and reads the store country into mMarketCountryCode. It then
     * yields a MarketPaymentConfig: local test data from JoypleGameInfoManager when present,
     * otherwise the "sdk" section of the global server info for the current server and that
     * country. A setup or billing-config error fails with an empty message, while a server error
     * or a missing "sdk" section still succeeds with DEFAULT.
     */
    private void reqeustMarketPaymentConfig(Activity activity, IJoypleResultCallback<MarketPaymentConfig> callback) {
        if (mBillingClientCountryCode == null) {
            mBillingClientCountryCode = BillingClient.newBuilder(activity)
                    .setListener((billingResult, list) -> {
                    })
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
        }
        mBillingClientCountryCode.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult setupResult) {
                int responseCode = setupResult.getResponseCode();
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    callback.onResult(JoypleResult.GetFailResult(setupResult.getResponseCode(), ""));
                    return;
                }
                GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
                mBillingClientCountryCode.getBillingConfigAsync(params, (billingResult, billingConfig) -> {
                    int configResponseCode = billingResult.getResponseCode();
                    // A null billing config counts as a failure here, unlike in
                    // requestMarketCountryCode, which returns an empty country.
                    if (configResponseCode != BillingClient.BillingResponseCode.OK || billingConfig == null) {
                        callback.onResult(JoypleResult.GetFailResult(configResponseCode, ""));
                        return;
                    }

                    // Stored before the server request, because the country is one of its
                    // parameters and later request items and purchases use it too.
                    mMarketCountryCode = billingConfig.getCountryCode();
                    JoypleLogger.d("countryCode : " + mMarketCountryCode);

                    JSONObject externalPurchaseData = JoypleGameInfoManager.GetInstance().getExteralPurchaseData(activity);
                    // Test data takes precedence over the server and skips the network call.
                    if (externalPurchaseData != null) {
                        JoypleLogger.d("Using test external purchase data.!!! \n" + externalPurchaseData);
                        callback.onResult(JoypleResult.GetSuccessResult(new MarketPaymentConfig(externalPurchaseData)));
                    } else {
                        JoypleServerService.RequestGlobalServerInfo(JoypleGameInfoManager.GetInstance().getCurrentServer(), "sdk", mMarketCountryCode, (pResult) -> {
                            JSONObject sdkPayload = pResult.getContent();
                            MarketPaymentConfig config = MarketPaymentConfig.DEFAULT;
                            if (pResult.isSuccess() && sdkPayload != null) {
                                JSONObject payloadData = sdkPayload.optJSONObject("sdk");
                                if (payloadData != null) {
                                    config = new MarketPaymentConfig(payloadData);
                                }
                            }
                            callback.onResult(JoypleResult.GetSuccessResult(config));
                        });
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Sets mExternalPaymentAvailable, and each branch then runs doneCallback once. Example: mode
     * IN_APP_ONLY gives false; any other mode with the market API off gives true without asking
     * Play; otherwise the value is whether Play answers OK for mBillingProgram.
     */
    private void cacheExternalPaymentAvailable(Runnable doneCallback) {
        if (mMarketPaymentConfig.getPaymentMethodModeType() == PaymentMethodModeType.IN_APP_ONLY) {
            mExternalPaymentAvailable = false;
            JoypleLogger.d(TAG + "External payment available (payment method mode type is IN_APP_ONLY) : " + mExternalPaymentAvailable);
            doneCallback.run();
        } else if (!mMarketPaymentConfig.getUseMarketApi()) {
            mExternalPaymentAvailable = true;
            JoypleLogger.d(TAG + "External payment available (market api disabled) : " + mExternalPaymentAvailable);
            doneCallback.run();
        } else {
            mBillingClient.isBillingProgramAvailableAsync(mBillingProgram, (billingResult, billingProgramAvailabilityDetails) -> {
                mExternalPaymentAvailable = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                JoypleLogger.d(TAG + "External payment available : " + mExternalPaymentAvailable + " ( responseCode : " + billingResult.getResponseCode() + " )");
                doneCallback.run();
            });
        }
    }

    private void buyItemByGoogle(Activity activity, ARequestItem requestItem, IJoypleResultCallback<APurchase> purchaseCallback) {
        requestPaymentToken(activity, requestItem, result -> {
            if (!result.isSuccess()) {
                purchaseCallback.onResult(JoypleResult.GetFailResult(result));
                return;
            }

            // Taken from the cache that requestItemDetails fills.
            ProductDetails productDetails = mAvailableItems.get(requestItem.getProductId());
            BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(createProductDetailsParams(requestItem.isSubscription(), productDetails))
                    .setObfuscatedAccountId(requestItem.getUserKey())
                    .setObfuscatedProfileId(requestItem.getPaymentKey());

            BillingResult billingResult = mBillingClient.launchBillingFlow(activity, billingFlowParams.build());
            int responseCode = billingResult.getResponseCode();
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                purchaseCallback.onResult(JoypleResult.GetFailResult(responseCode, "Google Error ( " + responseCode + " )"));
                return;
            }

            // Stored only after a successful launch, so a launch error fails at once and leaves
            // any stored flow as it was.
            mRequestItem = requestItem;
            mPurchaseCallback = purchaseCallback;
        });
    }

    /**
     * Wraps the details into the single-element list Play expects. For a subscription the first
     * offer's token is used, so which plan is bought depends on the order Play returns offers in;
     * with no offers, no token is set.
     */
    private ArrayList<BillingFlowParams.ProductDetailsParams> createProductDetailsParams(boolean isSubscription, ProductDetails productDetails) {
        BillingFlowParams.ProductDetailsParams.Builder productBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails);
        if (isSubscription) {
            List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
            if (offerDetails != null && !offerDetails.isEmpty()) {
                productBuilder.setOfferToken(offerDetails.get(0).getOfferToken());
            }
        }
        ArrayList<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
        params.add(productBuilder.build());
        return params;
    }

    /**
     * Lets the user choose between Play and external payment. A registered custom UI handler gets
     * a controller and takes precedence; otherwise the built-in PaymentSelectActivity is shown
     * through JoypleProxyActivity with the product name, display price and benefit texts. In both
     * cases CANCEL fails with -501, MARKET starts the Play flow and EXTERNAL the external one.
     * When reached from buyItem, the request item already holds the one-time code fetched while
     * resolving the mode.
     */
    private void buyItemBySelectUI(Activity activity, ARequestItem requestItem, IJoypleResultCallback<APurchase> purchaseCallback) {
        IPaymentUIHandler handler = PaymentManager.getInstance().getCustomPaymentUIProvider();
        if (handler != null) {
            PaymentUIController controller = new PaymentUIController(requestItem, (pEvent) -> {
                switch (pEvent) {
                    case CANCEL:
                        purchaseCallback.onResult(JoypleResult.GetFailResult(-501, "User canceled."));
                        break;
                    case MARKET:
                        buyItemByGoogle(activity, requestItem, purchaseCallback);
                        break;
                    case EXTERNAL:
                        buyItemByExternalPayment(activity, requestItem, purchaseCallback);
                        break;
                }
            });
            handler.onRequestPaymentSelection(controller);
            return;
        }

        PurchaseRequest purchaseRequest = requestItem.getPurchaseRequest();

        Intent paymentIntent = new Intent(activity, PaymentSelectActivity.class);
        paymentIntent.putExtra("product_name", purchaseRequest.getProductName());
        paymentIntent.putExtra("product_price", requestItem.getProductDisplayPrice());
        paymentIntent.putExtra("external_benefit_badge", purchaseRequest.getExternalBenefitBadge());
        paymentIntent.putExtra("external_benefit_description", purchaseRequest.getExternalBenefitDescription());

        JoypleProxyActivity.RunJoypleActivity(activity, paymentIntent, new JoypleProxyActivity.ActivityListenerOnActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Result code reported by the selection screen on error
                if (resultCode == 15022) {
                    // The error code defaults to -500 when the screen leaves it out, and a missing
                    // message becomes an empty string.
                    int errorCode = data.getIntExtra("error_code", -500);
                    String errorMessage = data.getStringExtra("error_msg");
                    if (errorMessage == null) {
                        errorMessage = "";
                    }
                    purchaseCallback.onResult(JoypleResult.GetFailResult(errorCode, errorMessage));
                    return;
                }

                // Any other result is read as a PaymentUIEvent from the "payment_ui_event" extra.
                String eventName = data.getStringExtra("payment_ui_event");
                PaymentUIEvent event = PaymentUIEvent.Companion.fromString(eventName);
                switch (event) {
                    case CANCEL:
                        purchaseCallback.onResult(JoypleResult.GetFailResult(-501, "User canceled."));
                        break;
                    case MARKET:
                        buyItemByGoogle(activity, requestItem, purchaseCallback);
                        break;
                    case EXTERNAL:
                        buyItemByExternalPayment(activity, requestItem, purchaseCallback);
                        break;
                }
            }
        });
    }

    /**
     * Registers a JoypleSchemeManager listener before launching, so a return through the scheme
     * can complete the purchase: the paymentKey from its content is put on the request item, and a
     * GooglePurchase built from that item succeeds. With the market API off the payment page opens
     * directly. Otherwise Play's external-link launch runs first, using the request's one-time
     * code URI and mBillingProgram.
     */
    private void buyItemByExternalPayment(Activity activity, ARequestItem requestItem, IJoypleResultCallback<APurchase> purchaseCallback) {
        JoypleSchemeManager.setSchemeListener((pResult) -> {
            if (!pResult.isSuccess()) {
                purchaseCallback.onResult(JoypleResult.GetFailResult(pResult));
                return;
            }

            JSONObject content = pResult.getContent();
            if (content == null) {
                purchaseCallback.onResult(JoypleResult.GetFailResult(-500, "No data returned from external browser."));
                return;
            }

            // optString gives an empty string when the key is absent, so the purchase can carry an
            // empty payment key.
            String paymentKey = content.optString("paymentKey");
            requestItem.setPaymentKey(paymentKey);
            purchaseCallback.onResult(JoypleResult.GetSuccessResult(new GooglePurchase(requestItem)));
        });

        if (!mMarketPaymentConfig.getUseMarketApi()) {
            launchExternalPurchase(activity, mMarketPaymentConfig.getExternalPaymentLaunchType(), requestItem, purchaseCallback);
            return;
        }

        // The launch mode is 1 only for EXTERNAL_BROWSER and 2 for every other launch type.
        int launchMode = 2;
        if (mMarketPaymentConfig.getExternalPaymentLaunchType() == ExternalPaymentLaunchType.EXTERNAL_BROWSER) {
            launchMode = 1;
        }

        LaunchExternalLinkParams launchExternalLinkParams = LaunchExternalLinkParams.newBuilder()
                .setBillingProgram(mBillingProgram)
                .setLinkUri(requestItem.getExternalOneTimeCode().getPaymentUri())
                .setLinkType(1)
                .setLaunchMode(launchMode)
                .build();

        mBillingClient.launchExternalLink(activity, launchExternalLinkParams, billingResult -> {
            int responseCode = billingResult.getResponseCode();

            // Cancel becomes -501, as in the other paths; other codes pass through, with the full
            // BillingResult text in the message.
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    responseCode = -501;
                }

                purchaseCallback.onResult(JoypleResult.GetFailResult(responseCode, "Google Error ( " + billingResult + " )"));
                return;
            }

            JoypleLogger.d("External payment launched successfully.");

            // For IN_APP_WEBVIEW the payment page is then opened in the app's own web view, which
            // reports the outcome.
            if (mMarketPaymentConfig.getExternalPaymentLaunchType() == ExternalPaymentLaunchType.IN_APP_WEBVIEW) {
                launchExternalPurchase(activity, ExternalPaymentLaunchType.IN_APP_WEBVIEW, requestItem, purchaseCallback);
                return;
            }

            // For other launch types no outcome is known here, so the caller gets -3123, which
            // asks the user to check payment history.
            purchaseCallback.onResult(JoypleResult.GetFailResult(-3123, "Payment confirmation incomplete. Returning without clicking 'Confirm' may delay the update. Please check your payment history in a moment."));
        });
    }

    /**
     * Always answers with a success result, and failures of the availability check or the one-time
     * code request lower the mode to IN_APP_ONLY. An IN_APP_ONLY config returns at once, and with
     * the market API off it goes straight to the one-time code. Otherwise Play must confirm
     * mBillingProgram is available; its external transaction token (empty when no details come
     * back) is then put on the request item before the one-time code is requested.
     */
    private void requestPaymentMethodModeType(ARequestItem requestItem, IJoypleResultCallback<PaymentMethodModeType> callback) {
        PaymentMethodModeType paymentMethodModeType = mMarketPaymentConfig.getPaymentMethodModeType();
        if (paymentMethodModeType == PaymentMethodModeType.IN_APP_ONLY) {
            callback.onResult(JoypleResult.GetSuccessResult(PaymentMethodModeType.IN_APP_ONLY));
            return;
        }

        if (!mMarketPaymentConfig.getUseMarketApi()) {
            requestExternalOneTimeCode(requestItem, callback);
            return;
        }

        mBillingClient.isBillingProgramAvailableAsync(mBillingProgram, (availableResult, details) -> {
            int responseCode = availableResult.getResponseCode();

            if (responseCode != BillingClient.BillingResponseCode.OK) {
                JoypleLogger.d(TAG + "isBillingProgramAvailableAsync() got error response code: " +
                        availableResult.getResponseCode() + "\n" + availableResult.getDebugMessage());

                callback.onResult(JoypleResult.GetSuccessResult(PaymentMethodModeType.IN_APP_ONLY));
                return;
            }

            BillingProgramReportingDetailsParams reportingDetailsParam = BillingProgramReportingDetailsParams.newBuilder()
                    .setBillingProgram(mBillingProgram)
                    .build();

            mBillingClient.createBillingProgramReportingDetailsAsync(reportingDetailsParam,
                    (reportingResult, billingProgramReportingDetails) -> {
                        String transactionToken = billingProgramReportingDetails == null ? "" : billingProgramReportingDetails.getExternalTransactionToken();
                        JoypleLogger.d(TAG + "google exteral transactionToken : " + transactionToken);
                        requestItem.setExternalTransactionToken(transactionToken);
                        requestExternalOneTimeCode(requestItem, callback);
                    });
        });
    }

    /**
     * Asks the server for a one-time payment code. Example: a failed call, a null code, or a code
     * whose isValid is false yields IN_APP_ONLY; a valid code is stored on the request item and
     * the configured mode, such as IN_APP_AND_EXTERNAL, is returned. buyItemByExternalPayment and
     * launchExternalPurchase read that code from the request item.
     */
    private void requestExternalOneTimeCode(ARequestItem requestItem, IJoypleResultCallback<PaymentMethodModeType> callback) {
        JoypleIabAPI.requestExternalOneTimeCode(requestItem, (result) -> {
            if (!result.isSuccess()) {
                callback.onResult(JoypleResult.GetSuccessResult(PaymentMethodModeType.IN_APP_ONLY));
                return;
            }

            ExternalOneTimeCode externalOneTimeCode = result.getContent();
            if (externalOneTimeCode == null || !externalOneTimeCode.isValid()) {
                callback.onResult(JoypleResult.GetSuccessResult(PaymentMethodModeType.IN_APP_ONLY));
                return;
            }

            requestItem.setOneTimeCode(externalOneTimeCode);
            callback.onResult(JoypleResult.GetSuccessResult(mMarketPaymentConfig.getPaymentMethodModeType()));
        });
    }

    /**
     * Opens the external payment page and turns its outcome into a purchase result.
     * EXTERNAL_BROWSER opens the one-time code URI with ACTION_VIEW. Any other type opens a web
     * view activity loaded by class name, so a missing class lands in the catch and fails with
     * -500 and the exception message.
     */
    private void launchExternalPurchase(Activity activity, ExternalPaymentLaunchType launchType, ARequestItem requestItem, IJoypleResultCallback<APurchase> purchaseCallback) {
        if (launchType == ExternalPaymentLaunchType.EXTERNAL_BROWSER) {
            JoypleProxyActivity.RunJoypleActivity(activity, new Intent(Intent.ACTION_VIEW, requestItem.getExternalOneTimeCode().getPaymentUri()), new JoypleProxyActivity.ActivityListenerOnActivityResult() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // The browser reports nothing back, so returning from it always yields -3123.
                    purchaseCallback.onResult(JoypleResult.GetFailResult(-3123, "Payment confirmation incomplete. Returning without clicking 'Confirm' may delay the update. Please check your payment history in a moment."));
                }
            });
            return;
        }

        try {
            Bundle extras = new Bundle();
            extras.putString("joyple_webview_url", requestItem.getExternalOneTimeCode().getPaymentUriString());

            Class<?> webViewClass = Class.forName("com.galvano.platform.common.webview.model.MarketWebViewActivity");
            Intent intent = new Intent(activity, webViewClass);
            intent.putExtras(extras);

            JoypleProxyActivity.RunJoypleActivity(activity, intent, new JoypleProxyActivity.ActivityListenerOnActivityResult() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    Bundle extra = null;

                    if (data != null && data.getExtras() != null) {
                        extra = data.getExtras();
                    }

                    // The web view reports a finished payment with result code 1
                    if (resultCode != 1) {

                        // Without extras the result is a cancel (-501). With extras, the server's
                        // restorable payment keys for the billing user are checked: a payment_key
                        // from the web view that is among them becomes a success with that key,
                        // and any other key, or a server error, becomes a cancel.
                        if(extra == null) {
                            purchaseCallback.onResult(JoypleResult.GetFailResult(-501, "User canceled."));
                        } else {
                            final Bundle exFailExtra = extra;
                            JoypleIabAPI.requestPaymentFailRestore(JoypleGameInfoManager.GetInstance().getBillingUser(), (res) -> {
                                if (!res.isSuccess()) {
                                    purchaseCallback.onResult(JoypleResult.GetFailResult(-501, "User canceled."));
                                    return;
                                }

                                String paymentKey1 = exFailExtra.getString("payment_key");

                                // Example: if the server's payment_key value yields ["k1", "k2"]
                                // and the web view returned "k2", the purchase succeeds with k2.
                                List<String> restorePaymentKeys = BillingUtils.GetPaymentKeys(res.getContent().optString("payment_key"));
                                if (restorePaymentKeys.contains(paymentKey1)) {
                                    requestItem.setPaymentKey(paymentKey1);
                                    GooglePurchase purchaseObj = new GooglePurchase(requestItem);
                                    purchaseCallback.onResult(JoypleResult.GetSuccessResult(purchaseObj));
                                } else {
                                    purchaseCallback.onResult(JoypleResult.GetFailResult(-501, "User canceled."));
                                }
                            });
                        }

                        return;
                    }

                    // With result code 1, the "success" flag decides between a purchase carrying
                    // payment_key and a failure with the page's error_code and error_type. When
                    // those keys are missing, getBoolean reads false and getInt reads 0.
                    if (extra != null) {
                        boolean bSuccess = extra.getBoolean("success");
                        if (bSuccess) {
                            String paymentKey = extra.getString("payment_key");
                            requestItem.setPaymentKey(paymentKey);
                            GooglePurchase purchaseObj = new GooglePurchase(requestItem);
                            purchaseCallback.onResult(JoypleResult.GetSuccessResult(purchaseObj));
                        } else {
                            int errorCode = extra.getInt("error_code");
                            String errorType = extra.getString("error_type");

                            purchaseCallback.onResult(JoypleResult.GetFailResult(errorCode, errorType));
                        }
                    }
                }
            });
        } catch (Exception ex) {
            purchaseCallback.onResult(JoypleResult.GetFailResult(-500, ex.getMessage()));
        }
    }

    /**
     * Reports whether a browser that supports Custom Tabs is installed;
     * CustomTabsClient.getPackageName returns null when none is found.
     */
    private boolean isCustomTabsSupported(Activity activity) {
        String packageName = CustomTabsClient.getPackageName(activity, Collections.emptyList());
        if (packageName == null) {
            JoypleLogger.d("Custom Tab Not Support Browser");
            return false;
        } else {
            return true;
        }
    }


}
