package com.galvano.platform.billing;

import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.billing.model.ExternalOneTimeCode;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.JoypleHttpCall;
import com.galvano.platform.common.internal.net.JoypleHttpRequest;
import com.galvano.platform.common.internal.net.ServerResponseHandler;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.internal.net.http.HttpRequestType;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.utils.JoypleUtil;

import org.json.JSONObject;

/**
 * The billing server's calls (the "bill" server of the /v2/config map). Each answers with the
 * server's "result" object, or its error code and message.
 */
public class JoypleIabAPI {
    private static final String TAG = JoypleUtil.GetClassTagName(JoypleIabAPI.class);
    public static final String PAYMENT_TOKEN_URI = "/v2/payment/token";
    public static final String SAVE_RECEIPT_URI = "/v2/payment/receipt";
    public static final String PAYMENT_INFO_URI = "/v2/payment/info";
    public static final String EXTERNAL_ONE_TIME_CODE_URI = "/v2/payment/external/one-time-code";
    public static final String PAYMENT_FAIL_RESTORE_URI = "/v2/payment/restore";
    public static final String PAYMENT_LIMIT_URI = "/v2/payment/limit";
    public static final String UPDATE_PAYMENT_LIMIT_URI = "/v2/payment/limit/update";

    private static JoypleHttpRequest.Builder request(String uri, HttpMethod method, String userKey) {
        JoypleGameInfoManager game = JoypleGameInfoManager.GetInstance();
        return new JoypleHttpRequest.Builder(JoypleServer.getInstance().getBillServerUrl() + uri)
                .method(method)
                .requestType(HttpRequestType.COMMON)
                .addParameter("game_code", game.getGameCode())
                .addParameter("market_code", game.getMarket().getMarketCode(false))
                .addParameter("user_key", userKey);
    }

    private static JoypleHttpRequest.Builder request(String uri, ARequestItem item) {
        PurchaseRequest request = item.getPurchaseRequest();
        return request(uri, HttpMethod.POST, item.getUserKey())
                .addParameter("product_id", item.getProductId())
                .addParameter("item_type", item.getItemType())
                .addParameter("product_price", request.getProductPrice())
                .addParameter("developer_payload", request.getDeveloperPayload());
    }

    private static void call(JoypleHttpRequest.Builder builder, String name, IJoypleResultCallback<JSONObject> callback) {
        JoypleHttpCall.call(builder.build(), new ServerResponseHandler(TAG + name, callback));
    }

    /**
     * Issues the payment key of a purchase about to be made, and keeps it on the request item. A
     * user over the monthly limit is refused with MONTHLY_PAYMENT_LIMIT_EXCEEDED.
     */
    public static void requestPaymentIabToken(ARequestItem item, IJoypleResultCallback<JSONObject> callback) {
        call(request(PAYMENT_TOKEN_URI, item), "requestPaymentIabToken", result -> {
            if (result.isSuccess()) {
                item.setPaymentKey(result.getContent().optString("payment_key"));
            }
            callback.onResult(result);
        });
    }

    /**
     * Has the billing server check and save a store purchase's receipt; the payment key is then
     * paid.
     */
    public static void requestSaveReceipt(APurchase purchase, IJoypleResultCallback<JSONObject> callback) {
        call(request(SAVE_RECEIPT_URI, HttpMethod.POST, purchase.getUserKey())
                .addParameter("payment_key", purchase.getPaymentKey())
                .addParameter("product_id", purchase.getProductId())
                .addParameter("order_id", purchase.getOrderId())
                .addParameter("token", purchase.getToken())
                .addParameter("receipt", purchase.getOriginalJson())
                .addParameter("is_subscription", purchase.isSubScription())
                .addParameter("market_country_code", purchase.getCountryCode()), "requestSaveReceipt", callback);
    }

    /**
     * What the billing server knows of a payment key.
     */
    public static void requestPaymentInfo(String paymentKey, IJoypleResultCallback<JSONObject> callback) {
        call(request(PAYMENT_INFO_URI, HttpMethod.GET, JoypleGameInfoManager.GetInstance().getBillingUser())
                .addParameter("payment_key", paymentKey), "requestPaymentInfo", callback);
    }

    /**
     * A one-time code and the page to pay on outside the store, for the request item's product.
     */
    public static void requestExternalOneTimeCode(ARequestItem item, IJoypleResultCallback<ExternalOneTimeCode> callback) {
        call(request(EXTERNAL_ONE_TIME_CODE_URI, item)
                .addParameter("external_transaction_token", item.getExternalTransactionToken()), "requestExternalOneTimeCode", result -> {
            if (!result.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(result));
                return;
            }
            callback.onResult(JoypleResult.GetSuccessResult(new ExternalOneTimeCode(result.getContent())));
        });
    }

    /**
     * The user's payment keys that are paid but were never delivered ("payment_key": a list).
     */
    public static void requestPaymentFailRestore(String billingUser, IJoypleResultCallback<JSONObject> callback) {
        call(request(PAYMENT_FAIL_RESTORE_URI, HttpMethod.GET, billingUser), "requestPaymentFailRestore", callback);
    }

    /**
     * The user's monthly payment limit and the limits to choose from.
     */
    public static void requestPaymentLimitInfo(String userKey, IJoypleResultCallback<JSONObject> callback) {
        call(request(PAYMENT_LIMIT_URI, HttpMethod.GET, userKey), "requestPaymentLimitInfo", callback);
    }

    /**
     * Sets the user's monthly payment limit.
     */
    public static void updatePaymentLimit(String userKey, String currency, Double price, IJoypleResultCallback<JSONObject> callback) {
        call(request(UPDATE_PAYMENT_LIMIT_URI, HttpMethod.POST, userKey)
                .addParameter("currency", currency)
                .addParameter("price", price), "updatePaymentLimit", callback);
    }
}
