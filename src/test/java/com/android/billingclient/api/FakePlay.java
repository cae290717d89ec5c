package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Test-only answers of the Play Store's billing service, which is absent here: the products it
 * lists, the purchases it holds, and a purchase flow that the test makes paid. Registered as the
 * shadow of BillingClient.Builder, every BillingClient the SDK builds is one of these. In this
 * package for the package-private constructors of ProductDetails and BillingConfig.
 */
@Implements(value = BillingClient.Builder.class, isInAndroidSdk = false)
public class FakePlay {
    public static final List<String> products = new ArrayList<>();
    public static final List<Purchase> owned = new ArrayList<>();
    public static final List<String> consumed = new ArrayList<>();
    public static volatile int queries;
    private static int orders;
    private static PurchasesUpdatedListener listener;

    @RealObject
    private BillingClient.Builder builder;

    public static void reset() {
        products.clear();
        owned.clear();
        consumed.clear();
    }

    /** A paid purchase of the product, as Play's purchase data gives it. */
    public static Purchase paid(String productId) throws JSONException {
        int order = ++orders;
        return new Purchase(new JSONObject().put("orderId", "GPA." + order).put("packageName", "com.evtavex.gunshipbattle")
                .put("productId", productId).put("purchaseState", 0).put("purchaseTime", order)
                .put("purchaseToken", "token" + order).put("quantity", 1).toString(), "");
    }

    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    }

    @Implementation
    protected BillingClient build() throws ReflectiveOperationException {
        for (Field field : BillingClient.Builder.class.getDeclaredFields()) {
            if (field.getType() == PurchasesUpdatedListener.class) {
                field.setAccessible(true);
                listener = (PurchasesUpdatedListener) field.get(builder);
                return new Client();
            }
        }
        throw new IllegalStateException("no purchase listener");
    }

    /** The buyer pays for the product (in the app's flow or the Play Store): Play reports it to the app. */
    public static void pay(String productId) throws JSONException {
        Purchase purchase = paid(productId);
        owned.add(purchase);
        listener.onPurchasesUpdated(ok(), List.of(purchase));
    }

    private static final class Client extends BillingClient {
        @Override public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(ok()); }
        @Override public boolean isReady() { return true; }
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        @Override public void endConnection() { }

        @Override
        public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) {
            try {
                l.onBillingConfigResponse(ok(), new BillingConfig("{\"countryCode\":\"US\"}"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) {
            List<ProductDetails> found = new ArrayList<>();
            try {
                for (String id : products) {
                    found.add(new ProductDetails(new JSONObject().put("productId", id).put("type", "inapp").put("title", id)
                            .put("name", id).put("description", id).put("oneTimePurchaseOfferDetails", new JSONObject()
                                    .put("priceAmountMicros", 1000000).put("priceCurrencyCode", "USD").put("formattedPrice", "$1.00")).toString()));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            l.onProductDetailsResponse(ok(), QueryProductDetailsResult.create(found, new ArrayList<>()));
        }

        /** The flow opens, and the buyer pays: Play then reports the purchase to the listener. */
        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // the product of the flow (its accessors are unnamed in 8.3.0)
            String productId = ((BillingFlowParams.ProductDetailsParams) params.zzk().get(0)).zza().getProductId();
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    pay(productId);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            });
            return ok();
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) {
            queries++;
            l.onQueryPurchasesResponse(ok(), BillingClient.ProductType.INAPP.equals(p.zza()) ? new ArrayList<>(owned) : new ArrayList<>());
        }

        @Override
        public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) {
            consumed.add(p.getPurchaseToken());
            owned.removeIf(purchase -> purchase.getPurchaseToken().equals(p.getPurchaseToken()));
            l.onConsumeResponse(ok(), p.getPurchaseToken());
        }

        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { l.onAcknowledgePurchaseResponse(ok()); }
        @Override public BillingResult isFeatureSupported(String feature) { return ok(); }
        @Override public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { return ok(); }
        @Override public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { return ok(); }
        @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { return ok(); }
        @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) { }
        @Override public void createBillingProgramReportingDetailsAsync(BillingProgramReportingDetailsParams p, BillingProgramReportingDetailsListener l) { }
        @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) { }
        @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) { }
        @Override public void isBillingProgramAvailableAsync(int program, BillingProgramAvailabilityListener l) { }
        @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) { }
        @Override public void launchExternalLink(Activity a, LaunchExternalLinkParams p, LaunchExternalLinkResponseListener l) { }
    }
}
