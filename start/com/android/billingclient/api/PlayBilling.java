package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The host's part for Play's billing service, which is absent here and not rebuilt: every
 * BillingClient the app builds connects to this one. Its billing config and the products it lists
 * are kept in start/play-store.json, in Play's own form; an id not there is not found. It holds no
 * purchases, and its purchase sheet is printed and closed by the user unpaid. Registered for every
 * run and test (robolectric.properties), as the shadow of BillingClient.Builder; in this package for
 * the package-private constructors of ProductDetails and BillingConfig. Only a test may answer the
 * sheet otherwise (sheet) or hold purchases (owned).
 */
@Implements(value = BillingClient.Builder.class, isInAndroidSdk = false)
public class PlayBilling {
    public static final List<Purchase> owned = new ArrayList<>();
    public static final List<String> consumed = new ArrayList<>();
    /** What the buyer does on the purchase sheet of a product: the purchase made, or null when the sheet is closed unpaid. */
    public static Function<String, Purchase> sheet = productId -> null;
    public static volatile int queries;
    private static JSONObject store;
    private static PurchasesUpdatedListener listener;

    @RealObject
    private BillingClient.Builder builder;

    /** As at the start: no purchases held or consumed, the sheet closed unpaid. */
    public static void reset() {
        owned.clear();
        consumed.clear();
        sheet = productId -> null;
    }

    private static synchronized JSONObject store() {
        try {
            if (store == null) store = new JSONObject(Files.readString(Path.of("start/play-store.json")));
            return store;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("start/play-store.json: " + e, e);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Implementation
    protected BillingClient build() throws ReflectiveOperationException {
        for (Field field : BillingClient.Builder.class.getDeclaredFields()) {
            if (field.getType() == PurchasesUpdatedListener.class) {
                field.setAccessible(true);
                // the app's own client is built last (after the one that only reads the config)
                listener = (PurchasesUpdatedListener) field.get(builder);
                return new Client();
            }
        }
        throw new IllegalStateException("no purchase listener");
    }

    /** Play reports a purchase to the app (made on its sheet, or outside the app's flow in the Play Store). */
    public static void report(Purchase purchase) {
        owned.add(purchase);
        listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), List.of(purchase));
    }

    private static final class Client extends BillingClient {
        @Override public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(result(BillingResponseCode.OK)); }
        @Override public boolean isReady() { return true; }
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        @Override public void endConnection() { }

        @Override
        public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) {
            try {
                l.onBillingConfigResponse(result(BillingResponseCode.OK), new BillingConfig(store().getJSONObject("billingConfig").toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The products asked for that the store lists; the others are not found. */
        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) {
            List<ProductDetails> found = new ArrayList<>();
            List<UnfetchedProduct> missing = new ArrayList<>();
            try {
                JSONArray products = store().getJSONArray("products");
                for (Object asked : p.zza()) {
                    QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product) asked;
                    JSONObject listed = null;
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject each = products.getJSONObject(i);
                        if (each.getString("productId").equals(product.zza()) && each.getString("type").equals(product.zzb())) listed = each;
                    }
                    if (listed != null) found.add(new ProductDetails(listed.toString()));
                    else missing.add(UnfetchedProduct.fromJson(new JSONObject().put("productId", product.zza()).put("type", product.zzb())
                            .put("statusCode", UnfetchedProduct.StatusCode.PRODUCT_NOT_FOUND).toString()));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            l.onProductDetailsResponse(result(BillingResponseCode.OK), QueryProductDetailsResult.create(found, missing));
        }

        /** The purchase sheet opens: printed, then the buyer answers it and Play reports that to the app. */
        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // the product of the flow (its accessors are unnamed in 8.3.0)
            ProductDetails product = ((BillingFlowParams.ProductDetailsParams) params.zzk().get(0)).zza();
            System.out.println("host: Play's purchase sheet: " + product.getTitle() + ", " + product.getOneTimePurchaseOfferDetails().getFormattedPrice());
            new Handler(Looper.getMainLooper()).post(() -> {
                Purchase purchase = sheet.apply(product.getProductId());
                if (purchase == null) {
                    System.out.println("host: the user closes Play's purchase sheet unpaid");
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                    return;
                }
                report(purchase);
            });
            return result(BillingResponseCode.OK);
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) {
            queries++;
            l.onQueryPurchasesResponse(result(BillingResponseCode.OK), ProductType.INAPP.equals(p.zza()) ? new ArrayList<>(owned) : new ArrayList<>());
        }

        @Override
        public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) {
            consumed.add(p.getPurchaseToken());
            owned.removeIf(purchase -> purchase.getPurchaseToken().equals(p.getPurchaseToken()));
            l.onConsumeResponse(result(BillingResponseCode.OK), p.getPurchaseToken());
        }

        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { l.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)); }
        @Override public BillingResult isFeatureSupported(String feature) { return result(BillingResponseCode.OK); }
        @Override public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { return result(BillingResponseCode.OK); }
        @Override public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { return result(BillingResponseCode.OK); }
        @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { return result(BillingResponseCode.OK); }
        @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) { }
        @Override public void createBillingProgramReportingDetailsAsync(BillingProgramReportingDetailsParams p, BillingProgramReportingDetailsListener l) { }
        @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) { }
        @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) { }
        @Override public void isBillingProgramAvailableAsync(int program, BillingProgramAvailabilityListener l) { }
        @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) { }
        @Override public void launchExternalLink(Activity a, LaunchExternalLinkParams p, LaunchExternalLinkResponseListener l) { }
    }
}
