package com.galvano.platform.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The device's identity as the servers see it: its id, network operator and model.
 */
public class DeviceUtilsManager {
    private static final DeviceUtilsManager INSTANCE = new DeviceUtilsManager();
    private static final String KEY_JOYPLE_DEVICE_ID = "joyple_device_id";
    private String mTestMcc = "";

    public static DeviceUtilsManager GetInstance() {
        return INSTANCE;
    }

    /**
     * Mobile country code of the given context's network operator.
     */
    public static String getMcc(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getNetworkOperator();
        return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    /**
     * Whether the app's manifest asks for the permission (uses-permission).
     */
    public static boolean isExistPermission(Context context, String permission) {
        try {
            String[] requested = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requested != null && Arrays.asList(requested).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the app's manifest asks for every one of the permissions.
     */
    public static boolean isValidPermissions(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (!isExistPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private Context context() {
        return JoypleGameInfoManager.GetInstance().getMainContext();
    }

    private String operator() {
        TelephonyManager telephony = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getNetworkOperator();
        return operator == null ? "" : operator;
    }

    /**
     * The Android id of this app on this device, "" when there is none.
     */
    /**
     * The country of the device's language setting (e.g. "KR" for ko-KR), "" when it names none.
     */
    public static String getDeviceLanguage(Context context) {
        Locale locale = context == null ? Locale.getDefault() : context.getResources().getConfiguration().getLocales().get(0);
        return locale.getCountry();
    }

    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * This install's own device id for the SDK's servers (a guest account is tied to it): made
     * once and kept in the common preferences.
     */
    public String getJoypleDeviceId() {
        initialize(context());
        return JoypleSharedPreferenceManager.getCommonPreferences(context()).getString(KEY_JOYPLE_DEVICE_ID, "");
    }

    /**
     * Makes this install's device id when it has none yet.
     */
    public void initialize(Context context) {
        SharedPreferences prefs = JoypleSharedPreferenceManager.getCommonPreferences(context);
        if (!prefs.contains(KEY_JOYPLE_DEVICE_ID)) {
            prefs.edit().putString(KEY_JOYPLE_DEVICE_ID, UUID.randomUUID().toString()).apply();
        }
    }

    /**
     * Mobile country code: the first three digits of the network operator.
     */
    public String getMcc() {
        if (!ObjectUtils.isEmpty(mTestMcc)) {
            return mTestMcc;
        }
        String operator = operator();
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    /**
     * A QA country code that getMcc answers in place of the network's; null or "" turns it off.
     */
    public void setTestMcc(String mcc) {
        mTestMcc = mcc;
    }

    public String getMnc() {
        String operator = operator();
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    public String getVendor() {
        TelephonyManager telephony = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        String name = telephony == null ? null : telephony.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public boolean isRooted() {
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The Device-Info header of every request: a JSON object of the fields above.
     */
    public String getEntireDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("device_id", getDeviceId())
                .put("os_type", "Android")
                .put("os_version", Build.VERSION.RELEASE)
                .put("model", Build.MODEL)
                .put("mcc", getMcc())
                .put("mnc", getMnc())
                .put("language", Locale.getDefault().getLanguage());
        } catch (JSONException ignored) {
        }
        return info.toString();
    }
}
