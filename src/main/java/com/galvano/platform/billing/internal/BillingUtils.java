/*
 * Static helpers for the billing layer. CreateIabServe picks a store-specific IAP service for the
 * configured market and loads it by class name through reflection, reading the OneStore API
 * version from manifest metadata. SaveLocalPayInfo and GetLocalPayInfo share a JSON array of
 * payment-key/order-id pairs in common preferences. The remaining helpers classify error codes,
 * parse payment keys, pull currency symbols from price strings and check preconditions before a
 * billing call.
 */
package com.galvano.platform.billing.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galvano.platform.billing.service.BaseIabService;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.utils.ObjectUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingUtils
{
    private static final String TAG = JoypleUtil.GetClassTagName(BillingUtils.class);
    /**
     * Fully qualified class names given to Class.forName in CreateIabServe. Each one must match
     * its module class exactly, because a wrong or missing class is caught there and turned into
     * the generic failure result.
     */
    private static final String BILLING_GOOGLE_PATH = "com.galvano.platform.billing.pg.google.GoogleIabService";
    private static final String BILLING_ONESTORE_V7_PATH = "com.galvano.platform.billing.pg.oneStore.v7.OneStoreIabService";
    private static final String BILLING_ONESTORE_V4_PATH = "com.galvano.platform.billing.pg.oneStore.v4.OneStoreIabService";
    private static final String BILLING_MYCARD_PATH = "com.galvano.platform.billing.pg.mycard.MyCardIabService";
    private static final String BILLING_ALIPAY_PATH = "com.galvano.platform.billing.pg.alipay.AlipayIabService";
    private static final String BILLING_AMAZON_PATH = "com.galvano.platform.billing.pg.amazon.AmazonIabService";
    private static final String BILLING_GALVANO_PATH = "com.galvano.platform.billing.pg.galvano.GalvanoIabService";
    private static final String BILLING_GALAXY_PATH = "com.galvano.platform.billing.pg.galaxy.GalaxyIabService";

    /**
     * Starts at -1 and is overwritten each time getOneStoreClinetApiVersion finds a metadata
     * bundle. If the bundle has no iap:api_version entry, Bundle.getInt stores 0.
     */
    public static int oneStoreApiVersion = -1;

    public static boolean existsGoogleBillingLib()
    {
        return true;
    }

    public static int getOneStoreClinetApiVersion(Activity activity) {
        try {
            PackageManager pm = activity.getPackageManager();
            // GET_META_DATA is required, otherwise ApplicationInfo.metaData is not filled in and
            // the version is never read.
            ApplicationInfo app = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;

            if(bundle != null) {
                oneStoreApiVersion = bundle.getInt("iap:api_version");
            }
        } catch (PackageManager.NameNotFoundException e) {
            JoypleLogger.d(TAG + " Could not get package name " + e);
        }
        // If the package lookup fails or there is no metadata, the value kept from an earlier call
        // (or -1) is returned.
        return oneStoreApiVersion;
    }

    /**
     * Each market's service is built through the constructor signature its class declares, so a
     * signature change in a module must be mirrored here. Any reflection or constructor exception
     * is logged and ends in failure code 3.
     */
    public static com.galvano.platform.common.core.JoypleResult<BaseIabService> CreateIabServe(Activity activity, JSONObject _extra)
    {
        // The market name is appended before reflection runs, so a failure message names the
        // market being loaded, for example "Not Found IAP Module (AMAZON)".
        String createrStrResult = "Not Found IAP Module (";

        try{

            switch (JoypleGameInfoManager.GetInstance().getMarket())
            {
                case GOOGLE:
                    if(!existsGoogleBillingLib()){
                        return com.galvano.platform.common.core.JoypleResult.GetFailResult(
                            -3602,
                            "Not Found Google Billing SDK");
                    }

                    createrStrResult += "GOOGLE)";
                    BaseIabService googleIabService = (BaseIabService)Class.forName(BILLING_GOOGLE_PATH).getConstructor().newInstance();
                    return com.galvano.platform.common.core.JoypleResult.GetSuccessResult(googleIabService);
                case GALAXY:
                    createrStrResult += "GALAXY)";
                    // Galaxy Service
                    BaseIabService galaxyIabService = (BaseIabService) Class.forName(BILLING_GALAXY_PATH).getConstructor(Context.class).newInstance(activity);
                    return com.galvano.platform.common.core.JoypleResult.GetSuccessResult(galaxyIabService);
                case ONESTORE:
                    // Versions 4 and 7 get a service and versions 5 and 6 get an explicit failure.
                    // Any other value, including -1 or 0, breaks out of the switch to the generic
                    // failure.
                    int result = getOneStoreClinetApiVersion(activity);
                    if (result == 4) {
                        createrStrResult += "ONESTORE V4)";
                        // One Store Service
                        BaseIabService oneStoreIabService = (BaseIabService)Class.forName(BILLING_ONESTORE_V4_PATH).getConstructor(Activity.class, JSONObject.class).newInstance(activity, _extra);
                        return com.galvano.platform.common.core.JoypleResult.GetSuccessResult(oneStoreIabService);
                    } else if (result == 5) {
                        return com.galvano.platform.common.core.JoypleResult.GetFailResult(3, "OneStore V5 is " + "Deprecated.");
                    } else if (result == 6) {
                        return com.galvano.platform.common.core.JoypleResult.GetFailResult(3, "OneStore V6 is " + "Deprecated.");
                    } else if (result == 7) {
                        createrStrResult += "ONESTORE V7)";
                        // One Store V7 Service
                        BaseIabService onestoreV7Service = (BaseIabService)Class.forName(BILLING_ONESTORE_V7_PATH).getConstructor(Activity.class).newInstance(activity);
                        return com.galvano.platform.common.core.JoypleResult.GetSuccessResult(onestoreV7Service);
                    }
                    break;
                case MYCARD:
                    createrStrResult += "MYCARD)";
                    // MyCard Service
                    BaseIabService myCardIabService = (BaseIabService)Class.forName(BILLING_MYCARD_PATH).getConstructor(JSONObject.class).newInstance(_extra);
                    return com.galvano.platform.common.core.JoypleResult.GetSuccessResult(myCardIabService);
                case ALIPAY:
                    createrStrResult += "ALIPAY)";
                    // Alipay Service
                    BaseIabService alipayIabService = (BaseIabService)Class.forName(BILLING_ALIPAY_PATH).getConstructor(Activity.class, JSONObject.class).newInstance(activity, _extra);
                    return com.galvano.platform.common.core.JoypleResult.GetSuccessResult(alipayIabService);
                case AMAZON:
                    createrStrResult += "AMAZON)";
                    // Amazon Service
                    BaseIabService amazonIabService = (BaseIabService)Class.forName(BILLING_AMAZON_PATH).getConstructor(Activity.class).newInstance(activity);
                    return com.galvano.platform.common.core.JoypleResult.GetSuccessResult(amazonIabService);
                case PG_JOYPLE:
                    createrStrResult += "GALVANO)";
                    // Joyple Service
                    BaseIabService joypleIabService = (BaseIabService)Class.forName(BILLING_GALVANO_PATH).getConstructor().newInstance();
                    return com.galvano.platform.common.core.JoypleResult.GetSuccessResult(joypleIabService);
            }
        } catch (Exception e) {

            JoypleLogger.e(e, "%s", e.getMessage());
        }

        return com.galvano.platform.common.core.JoypleResult.GetFailResult(3,  createrStrResult);
    }

    /**
     * Keeps every character that is not a digit, whitespace, dot or comma, in order. For example
     * "US$ 4.99" gives "US$" and "1.99 USD" gives "USD"; a purely numeric price gives an empty
     * string.
     */
    public static String GetCurrencySymbol(String price)
    {
        StringBuilder sBuilder = new StringBuilder();

        String regex = "[^0-9\\s.,]";

        Pattern p = Pattern.compile(regex);

        Matcher m = p.matcher(price);

        while (m.find()) {
            sBuilder.append(m.group());
        }

        return sBuilder.toString();
    }

    private static final String LOCAL_SAVE_PAYINFO_KEY = "local_save_payinfo";
    /**
     * Keeps at most one entry per payment key. A null or empty key is ignored, and an entry with
     * the same key and same order id leaves storage untouched.
     */
    public static void SaveLocalPayInfo(Context context, String payment_key, String order_id)
    {
        if(payment_key == null || payment_key.isEmpty())
        {
            return;
        }

        SharedPreferences pref = JoypleSharedPreferenceManager.getCommonPreferences(context);

        JSONArray jsonArray = null;
        String localPayInfo = pref.getString(LOCAL_SAVE_PAYINFO_KEY, "");
        try
        {
            if(localPayInfo.isEmpty())
            {
                jsonArray = new JSONArray();
            }
            else
            {
                jsonArray = new JSONArray(localPayInfo);

                // Scanning from the end finds the newest entry first. The loop breaks right after
                // remove, so the index shift from the removal never matters.
                for(int i = jsonArray.length() - 1; i >= 0; --i)
                {
                    JSONObject child = jsonArray.optJSONObject(i);

                    if(child != null)
                    {
                        String key = child.getString("payment_key");
                        String orderId = child.getString("order_id");

                        if(key.equals(payment_key))
                        {
                            if(orderId.equals(order_id))
                            {
                                return;
                            }

                            // Same key with a different order id: the old entry is dropped and the
                            // new pair is appended at the end.
                            jsonArray.remove(i);
                            break;
                        }
                    }
                }
            }

            JSONObject newObject = new JSONObject();
            newObject.put("payment_key", payment_key);
            newObject.put("order_id", order_id);

            jsonArray.put(newObject);
        }
        catch (JSONException e)
        {
            JoypleLogger.d(TAG + "exception: " + e);
            jsonArray = new JSONArray();
        }

        SharedPreferences.Editor edit = pref.edit();
        edit.putString(LOCAL_SAVE_PAYINFO_KEY, jsonArray.toString());
        // commit writes synchronously, so a GetLocalPayInfo call made after this returns sees the
        // update.
        edit.commit();
    }

    /**
     * Returns the order id saved for the key, or null for an empty key, empty storage, no match or
     * unparsable JSON.
     */
    public static LocalPayInfo GetLocalPayInfo(Context context, String payment_key)
    {
        if(payment_key == null || payment_key.isEmpty())
        {
            return null;
        }

        SharedPreferences pref = JoypleSharedPreferenceManager.getCommonPreferences(context);

        String localPayInfo = pref.getString(LOCAL_SAVE_PAYINFO_KEY, "");
        if(localPayInfo.isEmpty())
        {
            return null;
        }

        JoypleLogger.d(TAG + "localPayInfo : " + localPayInfo);

        try {
            JSONArray jsonArray = new JSONArray(localPayInfo);

            String keyValue;
            String orderId;
            JSONObject child;
            // Scans from the end so the newest match wins. Non-object elements are skipped, but an
            // object without payment_key throws and ends the search with null.
            for(int i = jsonArray.length() - 1; i >= 0; --i)
            {
                child = jsonArray.optJSONObject(i);
                if(child == null)
                {
                    continue;
                }

                keyValue = child.getString("payment_key");
                if(!keyValue.equals(payment_key))
                {
                    continue;
                }

                orderId = child.getString("order_id");
                return new LocalPayInfo(keyValue, orderId);
            }

        } catch (JSONException exception) {}

        return null;
    }

    /**
     * Returns false for -106 and for any code IsConsume accepts, and true otherwise. So -104 gives
     * false and 0 gives true.
     */
    public static boolean IsSaveReceiptRetry(int errorCode)
    {
        if(errorCode == -106)
        {
            return false;
        }

        return !IsConsume(errorCode);
    }

    /**
     * True for exactly these five codes; IsSaveReceiptRetry relies on this list.
     */
    public static boolean IsConsume(int errorCode)
    {
        return errorCode == -6 ||
                errorCode == -104 ||
                errorCode == -110 ||
                errorCode == -115 ||
                errorCode == -419;
    }

    /**
     * Parses a JSON array and turns each element into a string through optString. Unparsable input
     * fails in the JSONArray constructor before the loop, so the result is an empty list.
     */
    public static List<String> GetPaymentKeys(String data)
    {
        LinkedList<String> keys = new LinkedList<>();

        try
        {
            JSONArray jsonArray = new JSONArray(data);

            for(int i = 0; i < jsonArray.length(); ++i)
            {
                keys.add(jsonArray.optString(i));
            }
        }
        catch (JSONException exception){}

        return keys;
    }

    /**
     * Checks run in order: a null service fails first with code 15, then a missing billing user
     * fails with -3600. Only when both checks pass is a success result returned.
     */
    public static JoypleResult<Void> CheckDefaultBilling(BaseIabService service)
    {
        if (service == null)
        {
            return JoypleResult.GetFailResult(15, "Market initialization failed. Please call after Market initialization.");
        }
        if(ObjectUtils.isEmpty(JoypleGameInfoManager.GetInstance().getBillingUser()))
        {
            return JoypleResult.GetFailResult(-3600, "BILLING_ERROR_INITIALIZE_NOT_USERKEY");
        }

        return JoypleResult.GetSuccessResult();
    }
}
