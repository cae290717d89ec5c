/*
 * Runs in-app billing for a game through one market-specific IIabService backend, with the game's
 * billing server checking each step. startService asks the server for market settings, decrypts
 * them with the client secret, builds the backend for the current market and starts it. buyItem
 * gets a payment key from the server, builds a developer payload, runs the market purchase flow,
 * saves the receipt on the server, and then either consumes an "inapp" item or stores local pay
 * info for other item types. The static mBillingService, mActivity and mUserKey are shared by
 * every flow, so purchase, query, consume and promotion calls must wait until setup has reported
 * success. For the ALIPAY market, receipts are saved on a background thread that retries delayed
 * results.
 */
package com.galvano.platform.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvano.android.http.AbstractRequest;
import com.galvano.android.http.HttpMethod;
import com.galvano.android.http.JSONRequestRunner;
import com.galvano.android.http.RequestRunner;
import com.galvano.android.utils.CryptUtil;
import com.galvano.android.utils.DeviceUtilsManager;
import com.galvano.android.utils.JoypleLogger;
import com.galvano.android.utils.ObjectUtils;
import com.galvano.platform.GameInfoManager;
import com.galvano.platform.JR;
import com.galvano.platform.Galvano;
import com.galvano.platform.GalvanoEvent;
import com.galvano.platform.GalvanoEventReceiver;
import com.galvano.platform.GalvanoResponseHandler;
import com.galvano.platform.GalvanoService;
import com.galvano.platform.permission.IPermissionCallback;
import com.galvano.platform.permission.JoyplePermissionException;
import com.galvano.platform.permission.JoyplePermissionHelper;
import com.galvano.platform.permission.PermissionStatus;
import com.galvano.platform.permission.RuntimePermissions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class GalvanoIabService implements GalvanoService
{
    /**
     * Prefix added to this class's log messages so they can be picked out in the log output.
     */
    private static final String TAG = "[GalvanoIabService] ";

    /**
     * Parameter names sent with almost every billing server request built below.
     */
    private static final String CLIENT_SECRET_PARAMETER_KEY = "client_secret";
    private static final String USERKEY_PARAMETER_KEY = "userkey";
    /**
     * Receipt API error code that makes requestSaveReceiptWithChina wait and try again. Any other
     * error code ends its loop at once.
     */
    private static final int DELAY_RECEIPT_CALLBACK = -117;

	// One Store SMS 수신 권한 요청 코드
    public final static int REQUEST_CODE_PERMISSION_RECEIVE_SMS  = 224;

    public final static int GOOGLE_PAYMENT_RC_CODE	= 9998;
    public final static int MYCARD_PAYMENT_RC_CODE	= 9999;

    /**
     * The active market backend, or null when billing is not set up. startService builds it only
     * while it is null. It is cleared by stopService, by a failed backend start, by response 15
     * from a purchase or inventory query, and by a call made with an empty user key. Because it is
     * static, it lives as long as the class, not any one Activity.
     */
    private static IIabService mBillingService;

    /**
     * Purchases kept for callers through savePurchaseList and getPurchaseList. It stays null until
     * the first save.
     */
    private ArrayList<IabPurchase>		billPurchases;
    /**
     * Activity given to startService. It is used to build IabResult objects, post work to the UI
     * thread, read string resources and store local pay info, so flows that run before
     * startService would find it null.
     */
    private Activity					mActivity;
    /**
     * User key from startService. requestPaymentMarketInfo sets it again. buyItem and
     * queryInventoryAsync reject an empty value and drop the backend.
     */
    private String						mUserKey		    = null;

    /**
     * service_status from the market info. It is 0 when missing, and it is passed to the ALIPAY
     * backend.
     */
    private int 						mInAppMode;
    /**
     * Market credentials filled in by requestPaymentMarketInfo. If decryption throws, a field
     * keeps the encrypted string exactly as the server sent it.
     */
    private String						gPublicKey;
    private String						tAppId;
    private String						tApiVersion;

    /**
     * MYCARD settings. The two ids are decrypted; the request URL is stored as received and is
     * returned by getWebClientURL.
     */
    private String						myCardFacID;
    private String						myCardServiceID;
    private String						myCardRequestURL;

    /**
     * ALIPAY settings. The app id and key are decrypted; the callback URL is stored as received.
     */
    private String                      alipayAppId;
    private String                      alipayPrivateKey;
    private String                      alipayCallbackUrl;

    /**
     * Promotion listener and promotion SKU list. restorePurchasedAsync and the two-argument
     * getPromotionItem read them. setPromotionItems can replace the list with null, and
     * restorePurchasedAsync treats null the same as empty.
     */
    private OnPromotionItemCheckedListener onPromotionItemCheckListener = null;
    private ArrayList<String> mPromotionItems = new ArrayList<>();

    /**
     * Called when startService or initializeIabService ends. Response 0 means the backend is
     * ready; any other response means setup stopped.
     */
    public interface OnIabSetupFinishedListener
    {
        public void onIabSetupFinished(IabResult result);
    }

    public interface OnQueryInventoryFinishedListener
    {
        public void onQueryInventoryFinished(IabResult result, IabInventory inventory);
    }

    /**
     * Gets the outcome of a buy, retry or receipt save. info is null when the flow ended before a
     * purchase existed.
     */
    public interface OnIabPurchaseFinishedListener
    {
        public void onIabPurchaseFinished(IabResult result, IabPurchase info);
    }

    /**
     * paymentKeys holds the keys parsed from the server reply on success, and is null on failure.
     */
    public interface OnRestoreItemsFinishedListener
    {
        public void onRestoreItemsFinished(IabResult result, List<String> paymentKeys);
    }

    public interface OnPromotionItemCheckedListener
    {
        public void onPromotionItemChecked();
    }

    /**
     * info is the promotion purchase with its payment key set, or null on any failure.
     */
    public interface OnPromotionItemFinishedListener
    {
        public void onPromotionItemFinished(IabPurchase info);
    }

    /**
     * Returns the one shared instance. The JVM initializes the holder class once, on first access,
     * so the instance is created the first time it is needed.
     */
    public static GalvanoIabService getInstance()
    {
        return GalvanoIabHolder.instance;
    }

    // Holder class for Singleton pattern
    private final static class GalvanoIabHolder
    {
        public static GalvanoIabService instance = new GalvanoIabService();
    }

    /**
     * Only logs the event. Billing results reach callers through the receivers passed to each
     * request instead.
     */
    @Override
    public void receiveEvent(final GalvanoEvent event, final JSONObject response)
    {
        JoypleLogger.d(TAG + "receiveEvent event = %s, response = %s", event.name(), response);
    }

    /**
     * Stores the given list reference itself, not a copy. Set it before startService if the
     * restore that follows a successful setup should treat these SKUs as promotion items.
     */
    public void setPromotionItems(final ArrayList<String> promotionItems, final OnPromotionItemCheckedListener listener) {
        this.mPromotionItems = promotionItems;
        this.onPromotionItemCheckListener = listener;
    }

    /**
     * IAB 서비스를 시작한다.
     * @hide
     * @param userKey 유저의 고유 key 값
     * @param activity 시작하는 액티비티
     * @param listener 리스너
     */
    public void startService(final String userKey, final Activity activity, final OnIabSetupFinishedListener listener)
    {
        // Stored before any async work because the permission and server callbacks read mActivity
        // and mUserKey.
        mActivity = activity;
        mUserKey = userKey;

        // On ONESTORE, setup goes ahead only after the RECEIVE_SMS permission comes back as
        // USER_ALLOWED. Any other status ends setup with response 14.
        if(Galvano.getMarket() == GameInfoManager.Market.ONESTORE) {
            // ONE Store 사용 시 반드시 SMS RECEIVE PERMISSION 을 요청해야 한다.
            JoyplePermissionHelper.RequestPermission(activity, "android.permission.RECEIVE_SMS", new IPermissionCallback() {
                @Override
                public void callback(PermissionStatus status, RuntimePermissions[] reqPermissions, JoyplePermissionException exception) {
                    if(status == PermissionStatus.USER_ALLOWED) {
                        // A backend already exists, so success (response 0) is reported at once
                        // and no server request is made.
                        if (mBillingService != null) {
                            listener.onIabSetupFinished(new IabResult(0 , "", mActivity));
                        } else {
                            // No backend yet: fetch the market settings first. The wrapper
                            // receiver in requestPaymentMarketInfo fills in the credential fields
                            // before this receiver runs.
                            requestPaymentMarketInfo(userKey, new GalvanoEventReceiver() {
                                @Override
                                public void onSuccessEvent(final GalvanoEvent event, final JSONObject response) {

                                    // The market comes from Galvano.getMarket() again, not from
                                    // the server reply. The credentials come from fields that were
                                    // set just before this callback.
                                    initializeIabService(Galvano.getMarket(), listener);

                                }

                                @Override
                                public void onFailedEvent(final GalvanoEvent event, final int errorCode, final String message) {
                                    listener.onIabSetupFinished(new IabResult(errorCode, message, mActivity));
                                }
                            });
                        }
                    }
                    else
                    {
                        // ONE Store SMS 수신 권한 미 획득한 경우
                        JoypleLogger.d(TAG + "ONE Store required SMS_PERMISSION. But user denied permission");
                        // The listener gets the failure before the toast is shown. The toast is
                        // posted with runOnUiThread because Android toasts must be shown from the
                        // main thread.
                        listener.onIabSetupFinished(new IabResult(14 , "BILLING_RESPONSE_RESULT_RECEIVE_SMS_PERMISSION_DENIED", activity));

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mActivity
                                        , "One Store 결제 서비스를 위해 휴대폰 SMS 수신 권한이 반드시 필요합니다."
                                        , Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                }
            });
        }
        else {
            // Markets other than ONESTORE follow the same already-set-up check and server fetch,
            // with no permission step.
            if (mBillingService != null) {
                listener.onIabSetupFinished(new IabResult(0 , "", mActivity));
            } else {
                requestPaymentMarketInfo(userKey, new GalvanoEventReceiver() {
                    @Override
                    public void onSuccessEvent(final GalvanoEvent event, final JSONObject response) {

                        initializeIabService(Galvano.getMarket(), listener);

                    }

                    @Override
                    public void onFailedEvent(final GalvanoEvent event, final int errorCode, final String message) {
                        listener.onIabSetupFinished(new IabResult(errorCode, message, mActivity));
                    }
                });
            }
        }
    }

    /**
     * 발급된 IAB 서비스를 종료한다.
     * @hide
     */
    public void stopService()
    {
        // Stops the backend with no callback and drops it. The next startService then fetches
        // market info again and builds a new backend.
        if(mBillingService != null) {
            mBillingService.stopIabService(null);
            mBillingService = null;
        }

    }

    /**
     * 상점에서 구입한 아이템 목록을 조회하는 함수
     * @hide
     * @param skuDetails true면 디테일한 sku정보를 포함시켜 줌
     * @param skuList 구입한 아이템의 고유한 id
     * @param listener 리스너
     */
    public void queryInventoryItems(final boolean skuDetails, final ArrayList<String> skuList, final OnQueryInventoryFinishedListener listener)
    {
        // Inventory queries go through queryInventoryAsync, so they share its checks for a missing
        // backend and a missing user key.
        queryInventoryAsync(skuDetails, skuList, listener);
    }

    /**
     * 상품 구매를 하기 위한 함수
     * @hide
     * @param itemId 아이템 고유번호
     * @param itemPrice 아이템 가격
     * @param itemType 아이템 type
     * @param listener 리스너
     */
    public void buyItem(final String itemId, final int itemPrice, final String itemType, final OnIabPurchaseFinishedListener listener)
    {
        // Short overloads pass "" for toUserKey and for developerPayload.
        buyItem(itemId, itemPrice, itemType, "", "", listener);
    }

    /**
     * Joyple Call
     * @hide
     * @param itemId 아이템 고유번호
     * @param itemPrice 아이템 가격
     * @param itemType 아이템 type
     * @param toUserKey 아이템을 전송하고자 하는 상대방의 고유 key값
     * @param listener 리스너
     */
    public void buyItem(final String itemId, final int itemPrice, final String itemType, final String toUserKey, final OnIabPurchaseFinishedListener listener)
    {
        buyItem(itemId, itemPrice, itemType, toUserKey, "", listener);
    }

    /**
     * Joyple Call
     * @hide
     * @param itemId 아이템 고유번호
     * @param itemPrice 아이템 가격
     * @param itemType 아이템 type
     * @param toUserKey 아이템을 전송하고자 하는 상대방의 고유 key값
     * @param developerPayload 아이템의 payload를 지정할 값
     * @param listener 리스너
     */
    public void buyItem(final String itemId, final int itemPrice, final String itemType, final String toUserKey, final String developerPayload, final OnIabPurchaseFinishedListener listener)
    {
        // Builds the item with the stored user key. Whether creation succeeded is checked later,
        // in buyItem(toUserKey, item, listener), not here.
        final JoypleInAppItem inAppItem = JoypleInAppItem.createJoypleInAppItem(mUserKey, itemType, itemId, itemType, itemPrice, developerPayload);

        buyItem(toUserKey, inAppItem, listener);
    }

    /**
     * Joyple Call
     * @hide
     * @param toUserKey 아이템을 전송하고자 하는 상대방의 고유 key값
     * @param item 아이템 생성을 위한 클래스
     * @param listener 리스너
     */
    public void buyItem(final String toUserKey, final JoypleInAppItem item
            , final OnIabPurchaseFinishedListener listener)
    {

        // iab service가 초기화 되어 있지 않음
        if(mBillingService == null)
        {
            // No backend: the purchase fails at once with response 15 and no server request is
            // sent.
            final String message = "Cannot stop Google Service during async process. Will be stopped when async operation is finished.";
            IabResult callerResult = new IabResult(15
                    , message, Galvano.getStaticContext());
            listener.onIabPurchaseFinished(callerResult, null);
        }
        // userkey가 없음
        else if(TextUtils.isEmpty(mUserKey))
        {
            // An empty user key also drops the backend, so startService must run again before the
            // next purchase or query.
            mBillingService = null;
            IabResult iabResult = new IabResult(-3502
            		, "Joyple Userkey is null or empty..", Galvano.getStaticContext());
            listener.onIabPurchaseFinished(iabResult, null);
        }
        // 아이템 생성 정상적이지 않은 케이스
        else if(!item.getCreateResult().isSuccess())
        {
            // The item could not be built, so its own response code and message are passed to the
            // listener unchanged.
            final JoypleInAppItem.InAppItemResult result = item.getCreateResult();
            listener.onIabPurchaseFinished(new IabResult(result.getResponse(), result.getMessage(), mActivity), null);
        }
        else 
        {
	        // The server must first issue a payment key for this item. The market purchase starts
	        // only after that request succeeds.
	        requestPaymentIabToken(mUserKey, toUserKey, item, new GalvanoEventReceiver()
	        {
	            @Override
	            public void onSuccessEvent(final GalvanoEvent event, final JSONObject response)
	            {
	                JoypleLogger.d(TAG + "requestPaymentIabToken onSuccessEvent = %s, response = %s"
	                        , event.name(), response);
	
	                // The developer payload starts with payment_key. With payment_key "P1" and
	                // user key "U1", GOOGLE gives "P1#U1". MYCARD with auth_code "A1" gives
	                // "P1,A1". Every other market, GOOGLE_BETA included, gives just "P1".
	                final String payment_key = response.optString("payment_key");
	                final StringBuilder developerPayload = new StringBuilder(payment_key);
	
	                if (Galvano.getMarket() == GameInfoManager.Market.GOOGLE) {
	                    developerPayload.append("#").append(mUserKey);
	                } else if (Galvano.getMarket() == GameInfoManager.Market.MYCARD) {
	                    developerPayload.append(",").append(response.optString("auth_code"));
	                }
	
	                launchPurchaseFlow(item, developerPayload.toString(), new OnIabPurchaseFinishedListener() {
	                    @Override
	                    public void onIabPurchaseFinished(final IabResult result, final IabPurchase info) {
	                        // Response 15 from the purchase flow drops the backend, so a later
	                        // call reports response 15 until startService builds a new one.
	                        if (result.getResponse() == 15) {
	                            mBillingService = null;
	                        }
	
	                        if (listener != null) {
	                            listener.onIabPurchaseFinished(result, info);
	                        }
	                    }
	                });
	            }
	
	            @Override
	            public void onFailedEvent(final GalvanoEvent event, final int errorCode, final String message)
	            {
	                JoypleLogger.d(TAG + "requestPaymentIabToken onFailedEvent = %s, response = %s", event.name(), message);
	
	                // Only PAYMENT_IAB_TOKEN_FAILED reaches the listener. Any other failure event
	                // ends without a callback.
	                if (event == GalvanoEvent.PAYMENT_IAB_TOKEN_FAILED) {
	                    IabResult iabResult = new IabResult(errorCode, message, mActivity);
	                    // -3420 is passed on with its server message. Every other token failure is
	                    // changed to 10 when there is no connected network and to 4 otherwise, and
	                    // the server code and message are dropped.
	                    if (iabResult.getResponse() == -3420) {
	                        listener.onIabPurchaseFinished(iabResult, null);
	                    } else {
	                        ConnectivityManager connectivityManager = (ConnectivityManager)Galvano.getStaticContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	                        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
	
	                        boolean haveConnectedWifi = false;
	                        boolean haveConnectedMobile = false;
	
	                        // Both flags are set from one active-network check, so the test below
	                        // only asks whether the active network is connected or connecting.
	                        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	                            haveConnectedWifi = true;
	                            haveConnectedMobile = true;
	                        }
	
	                        if (!haveConnectedWifi && !haveConnectedMobile) {
	                            listener.onIabPurchaseFinished(new IabResult(10, "", mActivity), null);
	                        } else {
	                            listener.onIabPurchaseFinished(new IabResult(4, "", mActivity), null);
	                        }
	                    }
	                }
	            }
	        });
        }
    }

    /**
     * 기기변경, 재설치 등 빌링 서비스를 초기화 하는 경우 복원하기 위한 결제 키 목록을 가져오기 위한 함수
     * @hide
     * @param listener 리스너
     */
	public void restoreItems(final OnRestoreItemsFinishedListener listener)
	{
        // Only a server request is made, so it runs with the stored user key even when no backend
        // is set up.
        requestPaymentFailRestore(mUserKey, new GalvanoEventReceiver()
        {
            @Override
            public void onSuccessEvent(final GalvanoEvent event, final JSONObject response)
            {
                JoypleLogger.d(TAG + "restoreItems onSuccessEvent = %s, response = %s", event.name(), response);

                // optString returns "" when payment_key is missing, and getPaymentKeys then gives
                // an empty list for that value.
                String keyStr = response.optString("payment_key");
                List<String> keyList = getPaymentKeys(keyStr);
                listener.onRestoreItemsFinished(new IabResult(0, "", mActivity), keyList);
            }

            @Override
            public void onFailedEvent(final GalvanoEvent event, final int errorCode, final String message)
            {
                JoypleLogger.d(TAG + "restoreItems onFailedEvent = %s, response = %s", event.name(), message);

                // A failed restore gives a null key list along with the server code and message.
                listener.onRestoreItemsFinished(new IabResult(errorCode, message, mActivity), null);
            }
        });
	}

    /**
     * [Promotion 전용]
     * 설정된 프로모션 아이템 목록으로 조회한 첫 번째 구매 아이템을 반환함
     * @hide
     * @param userKey 유저의 고유 key 값
     * @param listener 리스너
     */
    public void getPromotionItem(final String userKey, final OnPromotionItemFinishedListener listener)
    {
        // Uses the list set by setPromotionItems, which starts empty.
        getPromotionItem(userKey, mPromotionItems, listener);
    }

    /**
     * [Promotion 전용]
     * 전달한 sku 목록으로 조회한 첫 번째 구매 아이템에 결제 키를 할당하고 영수증을 저장한 뒤 반환함
     * @hide
     * @param userKey 유저의 고유 key 값
     * @param listener 리스너
     */
    public void getPromotionItem(final String userKey, final ArrayList<String> items, final OnPromotionItemFinishedListener listener)
    {

        // items is read here and in the query, so it must not be null. The backend must also be
        // set up, because it is used directly with no null check.
        JoypleLogger.d(TAG + "Search List = " + items.toString());

        mBillingService.queryInventoryAsync(true, items, new IIabCallback.OnQueryInventoryListener() {
            @Override
            public void success(IabInventory inv) {
                JoypleLogger.d(TAG + "success Query Inventory");
                // Only the first purchase returned by the query is handled; any others are left
                // alone.
                final List<IabPurchase> promotionItems = inv.getAllPurchases();
                if(promotionItems.size() > 0) {
                    IabPurchase purchase = promotionItems.get(0);
                    if (purchase == null) {
                        listener.onPromotionItemFinished(null);
                    } else {
                        /* 미등록 상품 단건만 결제 관련 처리 진행 */
                        requestPaymentIabToken(mUserKey, "", "", new GalvanoEventReceiver() {
                            @Override
                            public void onSuccessEvent(GalvanoEvent event, JSONObject response) {
                                JoypleLogger.d("[Promotion]requestPaymentIabToken onSuccessEvent = %s, response = %s", event.name(), response);

                                // The payment key and the custom order id are set on the purchase
                                // before the receipt is saved. With payment_key "P1" and userKey
                                // "U1", the custom order id is "P1.U1". The userKey argument
                                // builds the id, while mUserKey goes to the server.
                                final String payment_key = response.optString("payment_key");

                            /* Set 정보 */
                                purchase.setPaymentKey(payment_key);

                            /* Set CustonOrderId 정보 */
                                StringBuilder customOrderId = new StringBuilder(payment_key);
                                customOrderId.append(".").append(userKey);
                                purchase.setCustomOrderId(customOrderId.toString());

                                // The purchase reaches the listener only after the server has
                                // saved its receipt. A failure in the token step or the receipt
                                // step gives null.
                                requestSaveReceipt(mUserKey, purchase, new GalvanoEventReceiver() {
                                    @Override
                                    public void onSuccessEvent(GalvanoEvent event, JSONObject response) {
                                        JoypleLogger.d("[Promotion]requestSaveReceipt onSuccessEvent = %s, response = %s", event.name(), response);
                                        listener.onPromotionItemFinished(purchase);
                                    }

                                    @Override
                                    public void onFailedEvent(GalvanoEvent event, int errorCode, String message) {
                                        JoypleLogger.d("[Promotion]requestSaveReceipt onFailedEvent = %s, response = %s", event.name(), message);
                                        listener.onPromotionItemFinished(null);
                                    }
                                });
                            }

                            @Override
                            public void onFailedEvent(GalvanoEvent event, int errorCode, String message) {
                                JoypleLogger.d("[Promotion]Payment is invalid!!!");
                                listener.onPromotionItemFinished(null);
                            }
                        });
                    }
                }

            }

            @Override
            public void fail(IabResult result) {
                JoypleLogger.d("[Promotion]Query failed (Promotion Item)");
                listener.onPromotionItemFinished(null);
            }
        });
    }

    /**
     * 결제가 실패한 아이템을 다시 결제를 시도하는 함수
     * @hide
     * @param purchase 결제를 시도할 아이템의 구체 정보 객체
     * @param listener 리스너
     */
    public void retryPurchaseItem(final IabPurchase purchase, final OnIabPurchaseFinishedListener listener)
    {
        // The user key stored on the purchase goes to the server first. mUserKey is used only when
        // that key is empty.
        JoypleLogger.d("[retryPurchaseItem]purchase develop payload : " + purchase.getDeveloperPayload());
        String purchaseUserKey = purchase.getUserKey();

        if(TextUtils.isEmpty(purchaseUserKey)){ purchaseUserKey = mUserKey; }

        // Saves the receipt again and reports 0 or the server code. The purchase is passed back in
        // both cases, so the caller can retry or consume it.
        requestSaveReceipt(purchaseUserKey, purchase, new GalvanoEventReceiver()
        {
            @Override
            public void onSuccessEvent(final GalvanoEvent event, final JSONObject response)
            {
                JoypleLogger.d(TAG + "requestSaveReceipt onSuccessEvent = %s, response = %s", event.name(), response);

                listener.onIabPurchaseFinished(new IabResult(0, "", mActivity), purchase);
            }

            @Override
            public void onFailedEvent(final GalvanoEvent event, final int errorCode, final String message)
            {
                JoypleLogger.d(TAG + "requestSaveReceipt errorCode = %d, message : %s", errorCode, message);

                listener.onIabPurchaseFinished(new IabResult(errorCode, message, mActivity), purchase);
            }
        });
    }

    /**
     * 구매한 아이템을 소비 처리하는 함수
     * @hide
     * @param purchase 소비처리 할 구매아이템의 구체정보 객체
     */
    public void consumePurchaseItem(final IabPurchase purchase)
    {
        // Wraps a single purchase in a list so both overloads go through the same backend consume
        // call.
        ArrayList<IabPurchase> purchases = new ArrayList<>();
        purchases.add(purchase);

        consumePurchaseItem(purchases);
    }

    /**
     * 구매한 아이템 목록을 소비 처리하는 함수
     * @hide
     * @param purchases 소비처리 할 구매아이템들의 구체정보 객체 리스트
     */
    public void consumePurchaseItem(final ArrayList<IabPurchase> purchases)
    {
        // The consume results are not passed on, so callers cannot tell whether consumption
        // succeeded. The backend must be set up before this call.
        mBillingService.consume(purchases, new IIabCallback.OnConsumeListener()
        {
            @Override
            public void OnConsumeFinishedListener(final List<IabPurchase> purchases, final List<IabResult> results)
            {
            }
        });
    }


    public void callThirdpartyAPI()
    {
    }

    /**
     * @hide
     * @param iabPurchase 저장할 구매 아이템
     */
    public void savePurchaseList(IabPurchase iabPurchase)
    {
        // The list is created on first save. Purchases are added in call order and duplicates are
        // kept.
        if(billPurchases == null) {
            billPurchases = new ArrayList<>();
        }

        billPurchases.add(iabPurchase);
    }

    /**
     * @hide
     */
    public ArrayList<IabPurchase> getPurchaseList()
    {
        // Returns the live list, not a copy. It is null until the first savePurchaseList call.
        return (billPurchases != null) ? billPurchases : null;
    }

    /**
     * @hide
     */
    public void clearPurchaseList()
    {
        // Empties the list but keeps the same list object, so a reference from getPurchaseList
        // sees the change.
        if(billPurchases != null && billPurchases.size() > 0) {
            billPurchases.clear();
        }
    }

    public String getWebClientURL()
    {
        // The MYCARD weburl from the market info. It stays null until market info has been loaded
        // for MYCARD.
        return myCardRequestURL;
    }

    public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // With no backend the answer is false, so the caller can treat the activity result as not
        // handled by billing.
        return mBillingService == null ? false : mBillingService.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * IAB를 구동시킬 필요한 정보들을 서버에서 받아오고,결과를 임시 저장함
     * @param userkey
     * @param receiver
     */
    private void requestPaymentMarketInfo(final String userkey, final GalvanoEventReceiver receiver)
    {
        // 사용자 키를 내부적으로 저장하고 있는다.
        mUserKey = userkey;

        // Wraps the caller's receiver so the market settings are parsed and stored before the
        // caller is told about success.
        GalvanoEventReceiver newReceiver = new GalvanoEventReceiver()
        {
            @Override
            public void onSuccessEvent(final GalvanoEvent event, final JSONObject response)
            {
                JoypleLogger.d(TAG + " receiveEvent: event: " + event + " data: " + response);

                // If market_info is missing, the success is still passed on, but the credential
                // fields keep their earlier values.
                final JSONObject marketInfo = response.optJSONObject("market_info");

                final GameInfoManager.Market market = Galvano.getMarket();

                if (marketInfo != null) {
                    // The client secret is the decryption key for every encrypted market value
                    // below.
                    final String key = Galvano.getClientSecret();
                    //noinspection ConstantConditions
                    mInAppMode = marketInfo.optInt("service_status");

                    if (market == GameInfoManager.Market.GOOGLE || market == GameInfoManager.Market.GOOGLE_BETA) {
                        //noinspection ConstantConditions
                        gPublicKey = marketInfo.optString("public_key");
                        try {
                            // If decryption throws, only a log line is written, and gPublicKey
                            // keeps the encrypted text as received.
                            gPublicKey = CryptUtil.deCrypt(gPublicKey, key);
                        } catch (Exception e) {
                            JoypleLogger.d(TAG + "exception: " + e);
                        }
                    } else if (market == GameInfoManager.Market.ONESTORE) {
                        tAppId = marketInfo.optString("appid");
                        tApiVersion = marketInfo.optString("api_version");
                        JoypleLogger.d(TAG + " receiveEvent: XORtAppId: " + tAppId + " XORtAppVersion: " + tApiVersion);
                        // Both values are decrypted in one try block, so if tAppId fails,
                        // tApiVersion is never decrypted and both keep their raw values.
                        try {
                            tAppId = CryptUtil.deCrypt(tAppId, key);
                            tApiVersion = CryptUtil.deCrypt(tApiVersion, key);
                        } catch (Exception e) {
                            JoypleLogger.d(TAG + "exception: " + e);
                        }
                        JoypleLogger.d(TAG + " receiveEvent: decryptTAppId: " + tAppId + " decryptAppVersion:" + tApiVersion);
                    } else if(market == GameInfoManager.Market.MYCARD) {
                        myCardFacID = marketInfo.optString("factoryId");
                        myCardServiceID = marketInfo.optString("factoryServiceId");

                        // Same single try as ONESTORE: a failure on the factory id leaves the
                        // service id encrypted too. weburl is stored without decryption.
                        try {
                            myCardFacID = CryptUtil.deCrypt(myCardFacID, key);
                            myCardServiceID = CryptUtil.deCrypt(myCardServiceID, key);
                        } catch (Exception e) {
                            JoypleLogger.d(TAG + "exception: " + e);
                        }

                        myCardRequestURL = marketInfo.optString("weburl");
                    } else if(market == GameInfoManager.Market.ALIPAY) {
                        // Alipay MarketInfo 파싱
                        alipayAppId = marketInfo.optString("appid");
                        alipayPrivateKey = marketInfo.optString("appsecret");
                        // A failure on the app id leaves the private key encrypted as well.
                        // callbackurl is read as plain text afterwards.
                        try {
                            alipayAppId = CryptUtil.deCrypt(alipayAppId, key);
                            alipayPrivateKey = CryptUtil.deCrypt(alipayPrivateKey, key);
                        } catch (Exception e) {
                            JoypleLogger.d(TAG + "exception: " + e);
                        }

                        alipayCallbackUrl = marketInfo.optString("callbackurl");
                    } else if(market == GameInfoManager.Market.AMAZON) {

                    }
                }

                // Called after the fields are assigned, so initializeIabService, which runs from
                // this callback, reads the new values.
                receiver.onSuccessEvent(event, response);
            }

            @Override
            public void onFailedEvent(final GalvanoEvent event, final int errorCode, final String message)
            {
                JoypleLogger.d(TAG + "requestPaymentMarketInfo onFailedEvent = %s, response = %s", event.name(), message);

                // Failures are passed on unchanged, with the server code and message.
                receiver.onFailedEvent(event, errorCode, message);
            }
        };

        // POSTs the client secret and market code. The event pair tells GalvanoResponseHandler
        // which success and failure events to report.
        AbstractRequest.Builder builder = new AbstractRequest.Builder(GalvanoIabAPI.GALVANO_BILL_MARKETINFO_API)
                .method(HttpMethod.POST)
                .addParameters(CLIENT_SECRET_PARAMETER_KEY, Galvano.getClientSecret())
                .addParameters("market_code", Galvano.getMarketCode());

        RequestRunner<JSONObject> runner = new JSONRequestRunner(builder);
        runner.call(new GalvanoResponseHandler(new GalvanoEvent[]{GalvanoEvent.MARKET_INFO_IAB, GalvanoEvent.MARKET_INFO_IAB_FAILED}, newReceiver));
    }

    /**
     * 결제를 위해서 서버측에 유효한 결제 정보를 할당하기 위한 요청임,
     * @param userKey 조이플 userkey
     * @param toUserKey 타인에게 선물 시에 해당 타인의 userkey
     * @param item 아이템 관련 정보 클래스
     * @param receiver 리스너
     */
    public void requestPaymentIabToken(final String userKey
    		, final String toUserKey, final JoypleInAppItem item, final GalvanoEventReceiver receiver)
    {
        // Sends the user, the recipient (empty for a purchase for oneself), the item's extra JSON,
        // the local IP address, and a rooting flag of 1 for a rooted device and 0 otherwise.
        AbstractRequest.Builder builder = new AbstractRequest.Builder(GalvanoIabAPI.GALVANO_BILL_TOKEN_API)
                .method(HttpMethod.POST)
                .addParameters(CLIENT_SECRET_PARAMETER_KEY, Galvano.getClientSecret())
                .addParameters(USERKEY_PARAMETER_KEY, userKey)
                .addParameters("market_code", Galvano.getMarketCode())
                .addParameters("to_userkey", toUserKey)
                .addParameters("extra_data", item.toExtraJSONString())
                .addParameters("ip", DeviceUtilsManager.getInstance().getLocalIpAddress())
                .addParameters("rooting", DeviceUtilsManager.getInstance().isRooted()? 1 : 0);

        RequestRunner<JSONObject> runner = new JSONRequestRunner(builder);
        runner.call(new GalvanoResponseHandler(new GalvanoEvent[]{GalvanoEvent.PAYMENT_IAB_TOKEN, GalvanoEvent.PAYMENT_IAB_TOKEN_FAILED}, receiver));
    }

    /**
     * 결제를 위해서 서버측에 유효한 결제 정보를 할당하기 위한 요청임,단, Promotion코드 사용시 Payment 초기화용
     * @param userKey 조이플 userkey
     * @param toUserKey 타인에게 선물 시에 해당 타인의 userkey
     * @param payLoad extra_data로 전송할 값
     * @param receiver 리스너
     */
    public void requestPaymentIabToken(final String userKey
            , final String toUserKey, final String payLoad, final GalvanoEventReceiver receiver)
    {
        // Same request as the JoypleInAppItem overload, except that extra_data is the raw payLoad
        // string.
        AbstractRequest.Builder builder = new AbstractRequest.Builder(GalvanoIabAPI.GALVANO_BILL_TOKEN_API)
                .method(HttpMethod.POST)
                .addParameters(CLIENT_SECRET_PARAMETER_KEY, Galvano.getClientSecret())
                .addParameters(USERKEY_PARAMETER_KEY, userKey)
                .addParameters("market_code", Galvano.getMarketCode())
                .addParameters("to_userkey", toUserKey)
                .addParameters("extra_data", payLoad)
                .addParameters("ip", DeviceUtilsManager.getInstance().getLocalIpAddress())
                .addParameters("rooting", DeviceUtilsManager.getInstance().isRooted()? 1 : 0);

        RequestRunner<JSONObject> runner = new JSONRequestRunner(builder);
        runner.call(new GalvanoResponseHandler(new GalvanoEvent[]{GalvanoEvent.PAYMENT_IAB_TOKEN, GalvanoEvent.PAYMENT_IAB_TOKEN_FAILED}, receiver));
    }

    /**
     * 결제에 따른 영수증 확인용
     * @param userKey 조이플 userkey
     * @param iabPurchase 영수증 데이터를 담은 구매 아이템
     * @return 서버에서 해당 IabPurchase의 영수증이 적합한지 판단하여 리턴해 줌
     */
    private JSONObject requestSaveReceiptInternal(final String userKey, final IabPurchase iabPurchase)
    {
        // Blocking call used only from the retry thread. Unlike requestSaveReceipt it also sends
        // product_price. The retry loop treats a null result as failure code 5.
        AbstractRequest.Builder builder = new AbstractRequest.Builder(GalvanoIabAPI.GALVANO_BILL_RECEIPT_API)
                .method(HttpMethod.POST)
                .addParameters(CLIENT_SECRET_PARAMETER_KEY, Galvano.getClientSecret())
                .addParameters(USERKEY_PARAMETER_KEY, userKey)
                .addParameters("ip", DeviceUtilsManager.getInstance().getLocalIpAddress())
                .addParameters("market_code", Galvano.getMarketCode())
                .addParameters("payment_key", iabPurchase.getPaymentKey())
                .addParameters("product_id", iabPurchase.getProductId())
                .addParameters("order_id", iabPurchase.getOrderId())
                .addParameters("receipt", iabPurchase.getToken())
                .addParameters("transaction", iabPurchase.getReceipt())
                .addParameters("is_subscription", iabPurchase.isSubscription())
                .addParameters("money_type", iabPurchase.getMoneyType())
                .addParameters("product_price", iabPurchase.getPrice());

        RequestRunner<JSONObject> runner = new JSONRequestRunner(builder);
        // runner.get() waits for the reply, so this must never run on the main thread.
        JSONObject response = runner.get();

        return response;
    }

    public void requestSaveReceipt(final String userKey, final IabPurchase iabPurchase, final GalvanoEventReceiver receiver)
    {
        // ALIPAY receipts go through the background retry loop. All other markets use one async
        // request with the same two events.
        if(Galvano.getMarket() == GameInfoManager.Market.ALIPAY) {
            requestSaveReceiptWithChina(userKey, iabPurchase, receiver);
        } else {
            AbstractRequest.Builder builder = new AbstractRequest.Builder(GalvanoIabAPI.GALVANO_BILL_RECEIPT_API)
                    .method(HttpMethod.POST)
                    .addParameters(CLIENT_SECRET_PARAMETER_KEY, Galvano.getClientSecret())
                    .addParameters(USERKEY_PARAMETER_KEY, userKey)
                    .addParameters("ip", DeviceUtilsManager.getInstance().getLocalIpAddress())
                    .addParameters("market_code", Galvano.getMarketCode())
                    .addParameters("payment_key", iabPurchase.getPaymentKey())
                    .addParameters("product_id", iabPurchase.getProductId())
                    .addParameters("order_id", iabPurchase.getOrderId())
                    .addParameters("receipt", iabPurchase.getToken())
                    .addParameters("transaction", iabPurchase.getReceipt())
                    .addParameters("is_subscription", iabPurchase.isSubscription())
                    .addParameters("money_type", iabPurchase.getMoneyType());

            RequestRunner<JSONObject> runner = new JSONRequestRunner(builder);
            runner.call(new GalvanoResponseHandler(new GalvanoEvent[]{GalvanoEvent.SAVE_RECEIPT_IAB, GalvanoEvent.SAVE_RECEIPT_IAB_FAILED}, receiver));
        }
    }

    /**
     * Base retry wait in milliseconds. Each try waits this value times the try number.
     */
    private static final int RETRY_PAY_RECEIPT_CALL_THREAD_TIME = 1000;
    /**
     * 영수증 저장 요청 전용 메서드. 지연 상태(-117)일 경우 시도마다 늘어나는 간격으로 최대 3번까지 시도하도록 구성된 Thread 메서드
     * @param userKey
     * @param iabPurchase
     * @param receiver
     */
    public void requestSaveReceiptWithChina(final String userKey, final IabPurchase iabPurchase, final GalvanoEventReceiver receiver) {

        // The no-argument Handler is bound to the calling thread's Looper, so the result is posted
        // back to the thread that called this method. That thread must have a Looper.
        final Handler handler = new Handler();
        Thread sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // At most three receipt requests are sent per call.
                int retryCount = 3;

                JSONObject responseApi = null;
                boolean retryMarketCallChina = false;

                int 	errorCode = 0;
                boolean isSuccess = false;
                String errorMessage = "";

                for(int i=0; i < retryCount; i++) {

                    /**
                     * For문으로 돌면서 GALVANO_BILL_RECEIPT_API 호출한다.
                     */

                    responseApi = requestSaveReceiptInternal(userKey, iabPurchase);

                    // No reply at all ends the loop with error code 5 and an empty message.
                    if (responseApi == null) {
                        isSuccess = false;
                        errorCode = 5;
                        break;
                    }

                    // A missing status reads as 0, so any nonzero status counts as success and
                    // ends the loop.
                    int status = responseApi.optInt("status");

                    if (status != 0) {
                        isSuccess = true;
                        break;
                    } else {
                        errorCode = responseApi.optJSONObject("error").optInt("errorCode");
                        errorMessage = responseApi.optJSONObject("error").optString("errorType");

                        // For the delay code the message becomes a localized string and the thread
                        // sleeps (i + 1) * 1000 ms. Three delay replies in a row sleep 1000, 2000
                        // and 3000 ms, 6 s in all, and then fail with -117. The last sleep comes
                        // after the final try.
                        if (errorCode == DELAY_RECEIPT_CALLBACK) {
                            retryMarketCallChina = true;
                            isSuccess = false;
                            errorMessage = String.format("Save Receipt (%d) : Retry Count %d", errorCode, (i + 1));

                            JoypleLogger.d(TAG + errorMessage);

                            errorMessage = mActivity.getResources().getString(JR.string("errorui_iab_china_delay_market_callback_label_title"));

                            // retry count 에 따른 delay time x1, x2, x3 setting
                            int tryCallTime = (i + 1) * RETRY_PAY_RECEIPT_CALL_THREAD_TIME;

                            // 지연 error code 가 오면 대기 후 재호출한다.
                            if(retryMarketCallChina) {
                                try {
                                    JoypleLogger.d(TAG + "Save Receipt " + errorCode + " : Retry count " + i + " delayTime : " + tryCallTime);
                                    Thread.sleep(tryCallTime);
                                } catch (InterruptedException e) {
                                    // An interrupt only ends the current sleep. The loop still
                                    // moves on to the next try.
                                    retryMarketCallChina = false;
                                    e.printStackTrace();
                                }
                            }

                            continue;
                        }
                        else
                        {
                            // error code가 할당 된 -117이 아닌 경우 재호출을 하면 안된다.
                            retryMarketCallChina = false;
                            // Any error other than the delay code stops at once with the server's
                            // errorCode and errorType.
                            break;
                        }
                    }
                }

                // With a null receiver the receipt is still saved, but no result is reported.
                if(receiver != null) {
                    // Copied into final locals so the posted Runnable can read the loop's last
                    // values.
                    final boolean isResult = isSuccess;
                    final JSONObject apiResult = responseApi;
                    final int error_code = errorCode;
                    final String errorMsg = errorMessage;

                    // 결과를 Handler 의 스레드에서 Listener로 Callback 해준다.

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(isResult) {
                                // Uses the same SAVE_RECEIPT_IAB events as the async path, so a
                                // receiver works the same way for every market.
                                receiver.onSuccessEvent(GalvanoEvent.SAVE_RECEIPT_IAB, apiResult);
                            }
                            else
                            {
                                receiver.onFailedEvent(GalvanoEvent.SAVE_RECEIPT_IAB_FAILED, error_code, errorMsg);
                            }
                        }
                    });
                }
            }
        });

        sendThread.start();

    }

    /**
     * 정기구독형 상품 확인용
     * @param transactionId 트랜잭션ID (token)
     * @param receiver 콜백 처리부
     */
    void requestPaySubscriptionCheck(final String transactionId, final GalvanoEventReceiver receiver)
    {
        // Sends the purchase token as transaction_id together with the stored user key. The
        // callers in this class pass receivers that do nothing, so the server reply is not used
        // here.
        AbstractRequest.Builder builder = new AbstractRequest.Builder(GalvanoIabAPI.GALVANO_BILL_SUBSCRIPTION_CHECK_API)
                .method(HttpMethod.POST)
                .addParameters(CLIENT_SECRET_PARAMETER_KEY, Galvano.getClientSecret())
                .addParameters(USERKEY_PARAMETER_KEY, mUserKey)
                .addParameters("market_code", Galvano.getMarketCode())
                .addParameters("transaction_id", transactionId);

        RequestRunner<JSONObject> runner = new JSONRequestRunner(builder);
        runner.call(new GalvanoResponseHandler(new GalvanoEvent[]{GalvanoEvent.SUBSCRIPTION_CHECK_IAB, GalvanoEvent.SUBSCRIPTION_CHECK_IAB_FAILED}, receiver));
    }

    /**
     * 아이템 복원용
     * @param userKey 조이플 userkey
     * @param receiver 복원한 아이템목록을 리턴하는 리스너
     */
    public void requestPaymentFailRestore(final String userKey, final GalvanoEventReceiver receiver)
    {
        // Asks the server for this user's restorable payment keys. restoreItems parses the reply
        // with getPaymentKeys.
        AbstractRequest.Builder builder = new AbstractRequest.Builder(GalvanoIabAPI.GALVANO_BILL_RESTORE_API)
                .method(HttpMethod.POST)
                .addParameters(CLIENT_SECRET_PARAMETER_KEY, Galvano.getClientSecret())
                .addParameters(USERKEY_PARAMETER_KEY, userKey)
                .addParameters("market_code", Galvano.getMarketCode());

        RequestRunner<JSONObject> runner = new JSONRequestRunner(builder);
        runner.call(new GalvanoResponseHandler(new GalvanoEvent[]{GalvanoEvent.PAYMENT_FAIL_RESTORE_IAB, GalvanoEvent.PAYMENT_FAIL_RESTORE_IAB_FAILED}, receiver));
    }

    private List<String> getPaymentKeys(String keyStr) 
	{
        // Each comma-separated piece keeps exactly 20 characters. The first piece skips its first
        // two characters and every later piece skips one; anything past those 20 is dropped. For
        // example, two characters plus 20 characters T1, a comma, one character plus 20 characters
        // T2 gives [T1, T2]. A first piece shorter than 22 characters, or a later one shorter than
        // 21, is skipped. An empty string splits into one empty piece, which is skipped as well.
        String[] paymentKeyArr = keyStr.split(",");
        List<String> keyList = new LinkedList<>();
        for (int i = 0; i < paymentKeyArr.length; i++) 
        {
            if (paymentKeyArr[i].length() < ((i == 0) ? 22 : 21))
            {
                continue;
            }
            String keyOrigin;
            if (i == 0) 
            {
                keyOrigin = paymentKeyArr[i].substring(2, 22);
            } 
            else 
            {
                keyOrigin = paymentKeyArr[i].substring(1, 21);
            }
            keyList.add(keyOrigin);
        }

		return keyList;
	}
    
    /**
     * Package-level getters that initializeIabService uses to build the market backend.
     */
    String getgPublicKey()
    {
        return gPublicKey;
    }

    String gettAppId()
    {
        return tAppId;
    }

    String gettApiVersion()
    {
        return tApiVersion;
    }

    String getAlipayAppId(){ return alipayAppId; }

    String getAlipayPrivateKey(){ return alipayPrivateKey; }

    String getAlipayCallbackUrl(){ return alipayCallbackUrl; }

    int getInAppMode()
    {
        return mInAppMode;
    }

    /**
     * Builds the backend for the given market from the settings loaded by
     * requestPaymentMarketInfo, so that request must have succeeded first. ONESTORE gets the app
     * id, GOOGLE and GOOGLE_BETA get the public key, ALIPAY gets the mode and Alipay settings, and
     * AMAZON gets the static context.
     */
    void initializeIabService(final GameInfoManager.Market market, final OnIabSetupFinishedListener listener)
    {
        // 만약 ONESTORE인 경우 class 생성시 앱 ID 정보를 같이 초기화한다
        if(market == GameInfoManager.Market.ONESTORE) {
            mBillingService = new OneStoreIabService(mActivity, gettAppId());
        } else if(market == GameInfoManager.Market.GOOGLE || market == GameInfoManager.Market.GOOGLE_BETA)  {
            mBillingService = new GoogleIabService(mActivity, getgPublicKey());
        } else if(market == GameInfoManager.Market.MYCARD) {
            mBillingService = new MyCardIabService(mActivity);
        }
        else if(market == GameInfoManager.Market.ALIPAY)
        {
            mBillingService = new AlipayIabService(mActivity, getInAppMode(), getAlipayAppId(), getAlipayPrivateKey(), getAlipayCallbackUrl());
        }
        else if(market == GameInfoManager.Market.AMAZON)
        {
            mBillingService = new AmazonIabService(Galvano.getStaticContext());
        }

        // A market with no branch leaves the backend unset (it is null when called from
        // startService) and is reported as response 9.
        if(mBillingService == null) {
            listener.onIabSetupFinished(new IabResult(9, "Not Supported Market. Please, Check your market code", mActivity));
        }
        else
        {
            mBillingService.startIabService(new IIabCallback.OnInitListener()
            {
                @Override
                public void success(final IabResult result)
                {
                    JoypleLogger.d(TAG + "billingService startIabService Start!!!");

                    // The listener hears about success before the restore starts. The restore runs
                    // only when Galvano.getMarketConsumable() is true.
                    listener.onIabSetupFinished(result);

                    // Set 옵션 값이 true 일 경우에만 Restore 처리를 해준다.
                    if(Galvano.getMarketConsumable()) {
                    	restorePurchasedAsync();
                    }
                }

                @Override
                public void fail(final IabResult result)
                {
                    JoypleLogger.d(TAG + "billingService startIabService fail!!!");

                    // A failed start drops the backend, so the next startService tries the full
                    // setup again.
                    mBillingService = null;
                    listener.onIabSetupFinished(result);
                }
            });
        }

    }

    private void restorePurchasedAsync() {
    	
        // For AMAZON an empty list is handed to consume instead of querying the inventory.
        if(Galvano.getMarket() == GameInfoManager.Market.AMAZON){

            ArrayList<IabPurchase> iabPurchases = new ArrayList<IabPurchase>();
            consumePurchaseItem(iabPurchases);

        }else {
            // A null SKU list with details asks for every owned purchase. Each one is then sorted
            // into a promotion item, a receipt to save, or a subscription to check.
            queryInventoryItems(true, null, new OnQueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(final IabResult result, final IabInventory inv) {
                    if (result.isFailure()) {
                        JoypleLogger.d(TAG + " errorCode : " + result.getResponse() + ", errorMessage : " + result.getMessage());
                    } else {
                        // Promotion matching happens only when a non-null, non-empty promotion
                        // list was set.
                        boolean hasGooglePromotion = true;

                        if (mPromotionItems == null || mPromotionItems.isEmpty()) {
                            hasGooglePromotion = false;
                        }

                        boolean isFound = false;
                        boolean isPromotionItem = false;
                        boolean isSaveReceipt;

                        String sku = "";

                        if (inv != null && inv.getAllPurchases() != null) {
                            for (IabPurchase purchase : inv.getAllPurchases()) {
                                sku = purchase.getProductId();

                                // isFound is reset for each purchase. isPromotionItem is never
                                // reset, so one match anywhere sets off the callback after the
                                // loop.
                                isFound = false;
                                isSaveReceipt = true;

                                /* 프로모션 items가 등록되어 있고 해당 아이템의 payment key 가 "" 일때 예외 처리 */
                                if(hasGooglePromotion && purchase.getPaymentKey().isEmpty()) {
                                    for (String item : mPromotionItems) {
                                        JoypleLogger.d("[Promotion]sku =" + sku + " promotion = " + item);
                                        if (sku.equals(item)) {
                                            isFound = true;
                                            isPromotionItem = true;
                                            JoypleLogger.d("[Promotion]hasPromotionItem!!!");
                                            break;
                                        }
                                    }
                                }

                                /* 프로모션 아이템이 아닌 경우 영수증 저장 처리 진행 */
                                if (isFound == false)
                                {
                                    // An "inapp" purchase always has its receipt saved again. Any
                                    // other item type is checked against the order id stored on
                                    // this device for its payment key.
                                    if(purchase.getItemType().equals("inapp"))
                                    {
                                        isSaveReceipt = true;
                                    }
                                    else
                                    {
                                        LocalPayInfo localPayInfo = BillingUtils.getLocalPayInfo(mActivity, purchase.getPaymentKey());

                                        // No local record for this payment key, so the receipt is
                                        // saved.
                                        if(localPayInfo == null)
                                        {
                                            JoypleLogger.d(TAG + "localPayInfo is null");
                                            isSaveReceipt = true;
                                        }
                                        else
                                        {
                                            // The owned order id differs from the stored one. The
                                            // new order id is stored and a subscription check is
                                            // sent instead of a receipt save.
                                            if(!localPayInfo.getOrderId().equals(purchase.getOrderId()))
                                            {
                                                isSaveReceipt = false;
                                                BillingUtils.saveLocalPayInfo(mActivity, purchase.getPaymentKey(), purchase.getOrderId());

                                                requestPaySubscriptionCheck(purchase.getToken(), new GalvanoEventReceiver()
                                                {
                                                    @Override
                                                    public void onSuccessEvent(final GalvanoEvent event, final JSONObject response)
                                                    {
                                                    }

                                                    @Override
                                                    public void onFailedEvent(final GalvanoEvent event, final int errorCode, final String message)
                                                    {
                                                    }
                                                });
                                            }
                                            else
                                            {
                                                // Same order id as stored: the purchase was already
                                                // handled, so nothing is sent.
                                                isSaveReceipt = false;
                                            }
                                        }

                                    }

                                    if(isSaveReceipt)
                                    {
                                        // Saves the receipt using the purchase's own user key, or
                                        // the stored one when it is empty.
                                        retryPurchaseItem(purchase, new OnIabPurchaseFinishedListener() {
                                            @Override
                                            public void onIabPurchaseFinished(final IabResult result, final IabPurchase info) {
                                                final IabPurchase purchaseInfo = info;

                                                if (purchaseInfo.getItemType().equals("inapp")) {
                                                    // An "inapp" purchase is consumed on the UI thread
                                                    // after any response other than -5, failures
                                                    // included.
                                                    if (result.getResponse() != -5) {
                                                        mActivity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ArrayList<IabPurchase> purchaseList = new ArrayList<>();
                                                                purchaseList.add(purchaseInfo);
                                                                consumePurchaseItem(purchaseList);
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    // For other item types the order id is stored after
                                                    // success, and also after -3419, which in addition
                                                    // sends a subscription check.
                                                    if (result.isSuccess()) {
                                                        BillingUtils.saveLocalPayInfo(mActivity, purchaseInfo.getPaymentKey(), purchaseInfo.getOrderId());
                                                    } else if (result.getResponse() == -3419) {
                                                        BillingUtils.saveLocalPayInfo(mActivity, purchaseInfo.getPaymentKey(), purchaseInfo.getOrderId());

                                                        requestPaySubscriptionCheck(purchaseInfo.getToken(), new GalvanoEventReceiver() {
                                                            @Override
                                                            public void onSuccessEvent(final GalvanoEvent event, final JSONObject response) {
                                                            }

                                                            @Override
                                                            public void onFailedEvent(final GalvanoEvent event, final int errorCode, final String message) {
                                                            }
                                                        });
                                                    }
                                                }

                                            }
                                        });
                                    }
                                }
                            }

                        }

                        // Called at most once per restore, after all purchases are handled, and
                        // only if some promotion item matched.
                        if(isPromotionItem && onPromotionItemCheckListener != null) {
                            onPromotionItemCheckListener.onPromotionItemChecked();
                        }
                    }
                }
            });
        }
    }

    private void queryInventoryAsync(final boolean skuDetails, final ArrayList<String> skuList, final OnQueryInventoryFinishedListener listener)
    {
        if(mBillingService == null)
        {
            // Same checks as buyItem: no backend gives 15, and an empty user key gives -3502 and
            // drops the backend.
            final String message = "Cannot stop in-app purchase Service during async process. Will be stopped when async operation is finished.";
            IabResult callerResult = new IabResult(15
                    , message, Galvano.getStaticContext());
            listener.onQueryInventoryFinished(callerResult, null);
        }
        else if(TextUtils.isEmpty(mUserKey))
        {
            mBillingService = null;
            IabResult iabResult = new IabResult(-3502, 
            		"Joyple Userkey is null or empty..", Galvano.getStaticContext());
            listener.onQueryInventoryFinished(iabResult, null);
        }
        else
        {
        	mBillingService.queryInventoryAsync(skuDetails, skuList, new IIabCallback.OnQueryInventoryListener()
	        {
	            @Override
	            public void success(final IabInventory inv)
	            {
	                JoypleLogger.d(TAG + "success Query Inventory");
	
	                // Success is always reported as response 0 with the message "success",
	                // whatever the backend returned.
	                IabResult iabResult = new IabResult(0, "success", mActivity);
	                listener.onQueryInventoryFinished(iabResult, inv);
	            }
	
	            @Override
	            public void fail(final IabResult result)
	            {
	                JoypleLogger.d(TAG + "failed Query Inventory");
	                // Response 15 drops the backend, as in buyItem, so startService must build it
	                // again.
	                if (result.getResponse() == 15) 
	                {
	                    mBillingService = null;
	                }
	
	                listener.onQueryInventoryFinished(result, null);
	            }
	        });
        }
    }

    private void launchPurchaseFlow(final JoypleInAppItem itemInfo, final String developerPayload, final OnIabPurchaseFinishedListener listener)
    {
        // The backend must be set up. buyItem checks this before it asks for the token that leads
        // here.
        mBillingService.launchPurchaseFlow(mActivity, itemInfo, developerPayload, new IIabCallback.OnPurchaseListener()
        {
            @Override
            public void success(final IabPurchase purchase)
            {
                final String payload = purchase.getDeveloperPayload();
                final String orderId = purchase.getOrderId();
                final IabPurchase purchaseInfo = purchase;

                JoypleLogger.d(TAG + "For Promo code payload:" + payload + " , orderId:" + orderId);

                // When the market returns no payload and no order id, the purchase is treated as a
                // promo code. The developer payload becomes its payment key, and the payload plus
                // "." plus the user key becomes its custom order id. For example, "P1#U1" with
                // user "U1" gives "P1#U1.U1".
                if ((ObjectUtils.isEmpty(payload)) && (ObjectUtils.isEmpty(orderId))) {
                    JoypleLogger.d(TAG + "For Promo code");
                    /* Set 정보 */
                    purchase.setPaymentKey(developerPayload);

                    /* Set CustonOrderId 정보 */
                    StringBuilder customOrderId = new StringBuilder(developerPayload);
                    customOrderId.append(".").append(mUserKey);
                    purchase.setCustomOrderId(customOrderId.toString());
                }

                // The server receipt save comes before success is reported. The listener hears
                // about success first; after that an "inapp" item is consumed on the UI thread,
                // and any other type has its order id stored locally.
                requestSaveReceipt(mUserKey, purchaseInfo, new GalvanoEventReceiver() {
                    @Override
                    public void onSuccessEvent(final GalvanoEvent event, final JSONObject response) {
                        JoypleLogger.d(TAG + "requestSaveReceipt onSuccessEvent = %s, response = %s", event.name(), response);

                        listener.onIabPurchaseFinished(new IabResult(0, "", mActivity), purchaseInfo);

                        if (purchaseInfo.getItemType().equals("inapp")) {

                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ArrayList<IabPurchase> purchaseList = new ArrayList<>();
                                    purchaseList.add(purchaseInfo);
                                    consumePurchaseItem(purchaseList);
                                }
                            });
                        } else {
                            BillingUtils.saveLocalPayInfo(mActivity, purchaseInfo.getPaymentKey(), purchaseInfo.getOrderId());
                        }
                    }

                    @Override
                    public void onFailedEvent(final GalvanoEvent event, final int errorCode, final String message) {
                        JoypleLogger.d(TAG + "requestSaveReceipt onFailedEvent = %s, response = %s", event.name(), message);

                        // A failed receipt save still passes the purchase back, so the caller can
                        // retry it through retryPurchaseItem.
                        listener.onIabPurchaseFinished(new IabResult(errorCode, message, mActivity), purchaseInfo);
                    }
                });
                JoypleLogger.d(TAG + "launchPurchaseFlow!!!");
            }

            @Override
            public void fail(final IabResult result)
            {
                // A backend failure is passed on unchanged, with no purchase.
                listener.onIabPurchaseFinished(result, null);
            }

            @Override
            public void cancelled(final IabPurchase purchase)
            {
                JoypleLogger.d(TAG + "Cancelled!!!");
                // A cancelled purchase is reported as response 1, together with the backend's
                // purchase object.
                listener.onIabPurchaseFinished(new IabResult(1, "", mActivity), purchase);
            }

            @Override
            public void alreadyOwned(final IabPurchase purchase)
            {
                // An item that is already owned is reported as response 7, together with the
                // purchase.
                listener.onIabPurchaseFinished(new IabResult(7, "", mActivity), purchase);
            }

        });
    }

    /**
     * POSTs the user key and payment key and reports through the GAME_ITEM_PROVIDE_TEST_IAB event
     * pair.
     */
    public void requestGameItemProvide(final String userkey, final String paymentKey, final GalvanoEventReceiver receiver)
    {
        // This endpoint is a fixed string, not taken from GalvanoIabAPI.
        AbstractRequest.Builder builder = new AbstractRequest.Builder("http://dev-game-bill.example/item/provide")
                .method(HttpMethod.POST)
                .addParameters(CLIENT_SECRET_PARAMETER_KEY, Galvano.getClientSecret())
                .addParameters(USERKEY_PARAMETER_KEY, userkey)
                .addParameters("payment_key", paymentKey);

        RequestRunner<JSONObject> runner = new JSONRequestRunner(builder);
        runner.call(new GalvanoResponseHandler(new GalvanoEvent[]{GalvanoEvent.GAME_ITEM_PROVIDE_TEST_IAB, GalvanoEvent.GAME_ITEM_PROVIDE_TEST_IAB_FAILED}, receiver));
    }

    public void requestGameItemInfo(final String userkey, final GalvanoEventReceiver receiver)
    {
        // No HTTP method is set, so the builder's default method is used. The result is reported
        // through the GAME_ITEM_INFO_TEST_IAB event pair.
        AbstractRequest.Builder builder = new AbstractRequest.Builder("http://dev-game-bill.example/item/info")
                .addParameters(CLIENT_SECRET_PARAMETER_KEY, Galvano.getClientSecret())
                .addParameters(USERKEY_PARAMETER_KEY, userkey);

        RequestRunner<JSONObject> runner = new JSONRequestRunner(builder);
        runner.call(new GalvanoResponseHandler(new GalvanoEvent[]{GalvanoEvent.GAME_ITEM_INFO_TEST_IAB, GalvanoEvent.GAME_ITEM_INFO_TEST_IAB_FAILED}, receiver));
    }
}
