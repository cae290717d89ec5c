/*
 * Fetches item recommendations for the current user and game character from the billing server,
 * sorts them into three lists by kind, and reports which ones were shown. RequestInfo sends the
 * query. On success it updates the shared purchase-power object and, unless the scope is "user",
 * replaces the lists that GetItems returns. ViewLog posts view logs for the items the caller
 * passes in. After a successful request, buy quantities other than one can be recorded per payment
 * key and read back later. clear() empties the lists and purchase power but keeps the quantity
 * map.
 */
package com.galvano.platform.recommend;

import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.JoypleHttpCall;
import com.galvano.platform.common.internal.net.JoypleHttpRequest;
import com.galvano.platform.common.internal.net.ServerResponseHandler;
import com.galvano.platform.common.internal.net.http.HttpContentType;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.utils.DeviceUtilsManager;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.recommend.model.JoypleRecommendItem;
import com.galvano.platform.recommend.model.JoypleRecommendRequestParam;
import com.galvano.platform.recommend.model.JoypleRecommendUserPurchasePower;
import com.galvano.platform.user.JoypleGameCharacter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoypleRecommendService {
    private static final String TAG = JoypleUtil.GetClassTagName(JoypleRecommendService.class);
    /**
     * Set true after the first successful RequestInfo and never reset in this class; it gates
     * addBuyItemWithPaymentKey.
     */
    private boolean mIsUseRecommend;
    /**
     * One list per ItemType. GetItems hands out these same list objects, so callers see every
     * later clear and refill.
     */
    private final List<JoypleRecommendItem> mAlgorithm;
    private final List<JoypleRecommendItem> mSimilarItem;
    private final List<JoypleRecommendItem> mStatistic;
    /**
     * Created once and refilled in place by setInfo, so a reference from GetUserPurchasePower
     * stays current.
     */
    private final JoypleRecommendUserPurchasePower mUserPurchasePower;
    /**
     * Maps a payment key to a quantity. A quantity of 1 is never stored here.
     */
    private final Map<String, Integer> mPaymentKeyWithQuantity;

    /**
     * Holder idiom: INSTANCE is built on the first GetInstance call, and JVM class initialization
     * makes that creation thread-safe.
     */
    public static final class JoypleRecommendImplHolder {
        static final JoypleRecommendService INSTANCE = new JoypleRecommendService();

        private JoypleRecommendImplHolder() {
        }
    }

    public static JoypleRecommendService GetInstance() {
        return JoypleRecommendImplHolder.INSTANCE;
    }

    /**
     * Wraps each element of packageKids in an item that carries the shared tracking ID, type and
     * method, and appends it to that type's list without clearing. A null array adds nothing. A
     * type other than the three known ones drops the items.
     */
    private void setItemInfo(JSONArray packageKids, String tracking, ItemType type, int method) {
        if (packageKids != null) {
            for (int idx = 0; idx < packageKids.length(); ++idx) {
                JSONObject jsonObject = packageKids.optJSONObject(idx);
                if (type == ItemType.ALGORITHM) {
                    mAlgorithm.add(new JoypleRecommendItem(tracking, type, method, jsonObject));
                } else if (type == ItemType.STATISTIC) {
                    mStatistic.add(new JoypleRecommendItem(tracking, type, method, jsonObject));
                } else if (type == ItemType.ITEM) {
                    mSimilarItem.add(new JoypleRecommendItem(tracking, type, method, jsonObject));
                }
            }
        }
    }

    /**
     * Returns the live internal list for the three known types. Any other type, including null,
     * gets a fresh empty list that is not tied to the service.
     */
    public List<JoypleRecommendItem> GetItems(ItemType type) {
        if (type == ItemType.ALGORITHM) {
            return mAlgorithm;
        } else if (type == ItemType.STATISTIC) {
            return mStatistic;
        } else {
            return type == ItemType.ITEM ? mSimilarItem : new ArrayList<>();
        }
    }

    public JoypleRecommendUserPurchasePower GetUserPurchasePower() {
        return mUserPurchasePower;
    }

    /**
     * A failed parameter check is reported at once and no request is made. Otherwise this GETs the
     * game's recommend endpoint with credentials, market, MCC, user key, scope, tags, similar
     * item, and character ID and level.
     */
    public void RequestInfo(JoypleRecommendRequestParam param, final IJoypleResultCallback<Void> callback) {
        JoypleResult<Void> result = param.checkValue();
        if (!result.isSuccess()) {
            callback.onResult(result);
        } else {
            String scope = param.getScope();
            String serverUrl = JoypleServer.getInstance().getBillServerUrl() + "/recommend/" + JoypleGameInfoManager.GetInstance().getGameCode() + "/v2/item";
            // The current character is dereferenced without a check, so it must be set before this
            // is called.
            JoypleGameCharacter character = JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo();
            JoypleHttpRequest request = new JoypleHttpRequest.Builder(serverUrl)
                    .method(HttpMethod.GET)
                    .addParameter("client_secret", JoypleGameInfoManager.GetInstance().getClientSecret())
                    .addParameter("market_code", JoypleGameInfoManager.GetInstance().getMarket().getMarketCode(false))
                    .addParameter("mcc", DeviceUtilsManager.GetInstance().getMcc())
                    .addParameter("userkey", Profile.INSTANCE.getLoginUserKey())
                    .addParameter("scope", scope)
                    .addParameter("tag", param.getTag())
                    .addParameter("tag_sub", param.getTagSub())
                    .addParameter("similar_item", param.getSimilarItemId())
                    .addParameter("game_user_id", character.getCharacterId())
                    .addParameter("user_game_level", character.getLevel())
                    .build();
            // On failure the server result is passed on and the lists, purchase power and flag are
            // left as they were.
            JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "recommendItem", (object) -> {
                if (!object.isSuccess()) {
                    callback.onResult(JoypleResult.GetFailResult(object));
                } else {
                    mIsUseRecommend = true;
                    JSONObject content = (JSONObject) object.getContent();
                    // Purchase power is refreshed only when the key is present; otherwise the
                    // earlier values remain.
                    if (content.has("purchasing_power")) {
                        JSONObject purchaseJson = content.optJSONObject("purchasing_power");
                        mUserPurchasePower.setInfo(purchaseJson);
                    }

                    // The "user" scope refreshes only purchase power and leaves the item lists
                    // unchanged.
                    if (scope.equals("user")) {
                        callback.onResult(JoypleResult.GetSuccessResult());
                    } else {
                        // Any other scope replaces the lists. They are emptied first, so a
                        // response without "items" leaves all three empty.
                        mAlgorithm.clear();
                        mSimilarItem.clear();
                        mStatistic.clear();
                        JSONArray items = content.optJSONArray("items");
                        if (items != null) {
                            for (int idx = 0; idx < items.length(); ++idx) {
                                JSONObject item = items.optJSONObject(idx);
                                String typeName = item.optString("type");
                                // Entries without a type are skipped; optString yields an empty
                                // string for a missing key.
                                if (!typeName.isEmpty()) {
                                    ItemType type = ItemType.valueOfServerName(typeName);
                                    String tracking = item.optString("tracking_id");
                                    int method = item.optInt("method_type");
                                    // All packages in this entry share its tracking_id and
                                    // method_type; optInt yields 0 when method_type is missing.
                                    JSONArray packageKinds = item.optJSONArray("package_kinds");
                                    setItemInfo(packageKinds, tracking, type, method);
                                }
                            }
                        }

                        callback.onResult(JoypleResult.GetSuccessResult());
                    }
                }
            }));
        }
    }

    /**
     * Builds {"logs": [...]} from each item's getLogJson, in list order, and POSTs it as JSON to
     * the view-log URL. The callback receives success or the server's failure.
     */
    public void ViewLog(List<JoypleRecommendItem> items, final IJoypleResultCallback<Void> callback) {
        try {
            String serverUrl = LogType.VIEW.getUrl();
            JSONObject body = new JSONObject();
            JSONArray logs = new JSONArray();

            for (JoypleRecommendItem recommend : items) {
                logs.put(recommend.getLogJson());
            }

            body.put("logs", logs);
            JoypleHttpRequest request = new JoypleHttpRequest.Builder(serverUrl)
                    .method(HttpMethod.POST)
                    .contentType(HttpContentType.JSON)
                    .parameters(body)
                    .build();
            JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "ViewLog", (object) -> {
                callback.onResult(object.isSuccess() ? JoypleResult.GetSuccessResult() : JoypleResult.GetFailResult(object));
            }));
        } catch (JSONException e) {
            // A JSONException raised in the try block reaches the same callback as failure code
            // -611.
            callback.onResult(JoypleResult.GetFailResult(-611, "json parser error!!"));
        }
    }

    /**
     * Records the quantity only after a successful recommend request and only when it is not 1; a
     * repeated key overwrites. Example: (k, 3) stores 3, and a later (k, 1) leaves that 3 in
     * place.
     */
    public void addBuyItemWithPaymentKey(String paymentKey, int quantity) {
        if (mIsUseRecommend && quantity != 1) {
            mPaymentKeyWithQuantity.put(paymentKey, quantity);
        }
    }

    /**
     * Returns null when no quantity was recorded for the key, so unboxing the result to int would
     * throw.
     */
    public Integer getQuantityWithPaymentKey(String paymentKey) {
        return mPaymentKeyWithQuantity.get(paymentKey);
    }

    /**
     * Resets the recommendation data but keeps mIsUseRecommend and the recorded payment-key
     * quantities.
     */
    public void clear() {
        mAlgorithm.clear();
        mSimilarItem.clear();
        mStatistic.clear();
        mUserPurchasePower.setInfo(null);
    }

    /**
     * The constructor is public, so instances other than the shared one can be made. Each starts
     * with empty lists, new purchase power and the flag false.
     */
    public JoypleRecommendService() {
        mAlgorithm = new ArrayList<>();
        mSimilarItem = new ArrayList<>();
        mStatistic = new ArrayList<>();
        mUserPurchasePower = new JoypleRecommendUserPurchasePower();
        mPaymentKeyWithQuantity = new HashMap<>();
    }
}
