/*
 * Keeps the SDK's state across launches in one private SharedPreferences file: tokens, login
 * types, guest and login flags, agreement flags, per-user policy agreements, notification icon
 * names and local push ids. Methods that take a Context read and write that file through it. The
 * others go through prefs(), which needs JoypleGameInfoManager to hold a main context already.
 * Every write uses apply(), so the in-memory values change at once and reach disk in the
 * background. Per-user policy agreements are stored as a JSON array string, and push ids as a
 * string set.
 */
package com.galvano.platform.common.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ArrayList;
import java.util.Set;

/**
 * The SDK's stored values: login tokens, login types and agreement flags, in the common
 * preferences file.
 */
public class JoypleSharedPreferenceManager {
    private static final String PREFERENCES_NAME = "joyple_common_prefs";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_DISPLAY_LOGIN_TYPE = "display_login_type";
    private static final String KEY_AGREEMENT = "agreement_status";
    private static final String KEY_AGREEMENT_PUSH_MARKETING = "agreement_push_marketing";
    private static final String KEY_ALREADY_LOGIN = "already_login";
    private static final String KEY_IS_GUEST = "is_guest";
    private static final String KEY_LOGIN_EMAIL = "login_email";
    private static final String KEY_NOTIFICATION_SMALL_ICON = "notification_small_icon";
    private static final String KEY_NOTIFICATION_LARGE_ICON = "notification_large_icon";
    private static final String KEY_LOCAL_PUSH_EVENT_IDS = "local_push_event_ids";
    /**
     * A prefix, not a whole key: the user key is appended, so user "u1" is stored under
     * "policy_agreement_u1".
     */
    private static final String KEY_POLICY_AGREEMENT = "policy_agreement_";

    public static SharedPreferences getCommonPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The shared file reached through the main context, for the methods that take no Context.
     */
    private static SharedPreferences prefs() {
        return getCommonPreferences(JoypleGameInfoManager.GetInstance().getMainContext());
    }

    /**
     * Gives "" rather than null when no token is stored.
     */
    public static String getAccessToken(Context context) {
        return getCommonPreferences(context).getString(KEY_ACCESS_TOKEN, "");
    }

    public static String getRefreshToken(Context context) {
        return getCommonPreferences(context).getString(KEY_REFRESH_TOKEN, "");
    }

    /**
     * Both tokens go in one edit so they are applied together; by the editor's contract a null
     * value removes that key.
     */
    public static void setTokens(String accessToken, String refreshToken) {
        prefs().edit().putString(KEY_ACCESS_TOKEN, accessToken).putString(KEY_REFRESH_TOKEN, refreshToken).apply();
    }

    public static void clearTokens() {
        prefs().edit().remove(KEY_ACCESS_TOKEN).remove(KEY_REFRESH_TOKEN).apply();
    }

    /**
     * Null until setLoginType has stored a type's enum name.
     */
    public static String getLoginType() {
        return prefs().getString(KEY_LOGIN_TYPE, null);
    }

    public static String getDisplayLoginType() {
        return prefs().getString(KEY_DISPLAY_LOGIN_TYPE, null);
    }

    /**
     * The type the login screens show as the last one used; null forgets it.
     */
    public static void setDisplayLoginType(AuthType type) {
        // Stores the enum constant's name; null removes the key, so getDisplayLoginType returns
        // null again.
        prefs().edit().putString(KEY_DISPLAY_LOGIN_TYPE, type == null ? null : type.name()).apply();
    }

    /**
     * Whether a login ever succeeded on this device (quick login then offers the login screen).
     */
    public static boolean getAlreadyLoginStatus(Context context) {
        // False until setAlreadyLoginStatus stores true; it is read through the given Context, not
        // the main one.
        return getCommonPreferences(context).getBoolean(KEY_ALREADY_LOGIN, false);
    }

    public static void setAlreadyLoginStatus(Context context, boolean loggedIn) {
        getCommonPreferences(context).edit().putBoolean(KEY_ALREADY_LOGIN, loggedIn).apply();
    }

    public static boolean getIsGuest(Context context) {
        return getCommonPreferences(context).getBoolean(KEY_IS_GUEST, false);
    }

    public static void setIsGuest(Context context, boolean guest) {
        getCommonPreferences(context).edit().putBoolean(KEY_IS_GUEST, guest).apply();
    }

    /**
     * The email of the last email login, "" before one.
     */
    public static String getLoginEmail(Context context) {
        return getCommonPreferences(context).getString(KEY_LOGIN_EMAIL, "");
    }

    public static void setLoginEmail(Context context, String email) {
        getCommonPreferences(context).edit().putString(KEY_LOGIN_EMAIL, email).apply();
    }

    /**
     * The policy agreements of a user that the server has not taken yet, null when there are none.
     */
    public static List<JoypleUserPolicyInfo> getPolicyAgreement(Context context, String userKey) {
        // Reads the JSON array string that addPolicyAgreement wrote for this user.
        String stored = getCommonPreferences(context).getString(KEY_POLICY_AGREEMENT + userKey, null);
        if (stored == null) {
            return null;
        }
        List<JoypleUserPolicyInfo> policyInfos = new ArrayList<>();
        // A stored "[]" gives an empty list, not null, while unparsable text gives null, the same
        // as no entry at all.
        try {
            JSONArray agreements = new JSONArray(stored);
            for (int i = 0; i < agreements.length(); i++) {
                policyInfos.add(new JoypleUserPolicyInfo(agreements.getJSONObject(i)));
            }
        } catch (JSONException e) {
            return null;
        }
        return policyInfos;
    }

    /**
     * Drops only this user's entry; other users' agreements stay.
     */
    public static void deletePolicyAgreement(Context context, String userKey) {
        getCommonPreferences(context).edit().remove(KEY_POLICY_AGREEMENT + userKey).apply();
    }

    /**
     * This overload and the one that takes a Context write the same key.
     */
    public static void setAgreementStatus(boolean agreed) {
        prefs().edit().putBoolean(KEY_AGREEMENT, agreed).apply();
    }

    public static void setAgreementPushMarketing(boolean agreed) {
        prefs().edit().putBoolean(KEY_AGREEMENT_PUSH_MARKETING, agreed).apply();
    }

    public static boolean getAgreementStatus(Context context) {
        return getCommonPreferences(context).getBoolean(KEY_AGREEMENT, false);
    }

    public static void setAgreementStatus(Context context, boolean agreed) {
        getCommonPreferences(context).edit().putBoolean(KEY_AGREEMENT, agreed).apply();
    }

    /**
     * authType must not be null, since name() is called on it.
     */
    public static void setLoginType(Context context, AuthType authType) {
        getCommonPreferences(context).edit().putString(KEY_LOGIN_TYPE, authType.name()).apply();
    }

    /**
     * Keeps a user's policy agreements ({type, agreed} a policy) that the server didn't take.
     */
    public static void addPolicyAgreement(Context context, String userKey, List<JoypleUserPolicyInfo> policyInfos) {
        // Each policy becomes its getUpdatePolicyJsonData object; the whole array replaces any
        // earlier entry for this user instead of merging with it, and an empty list stores "[]".
        JSONArray agreements = new JSONArray();
        for (JoypleUserPolicyInfo policyInfo : policyInfos) {
            agreements.put(policyInfo.getUpdatePolicyJsonData());
        }
        getCommonPreferences(context).edit().putString(KEY_POLICY_AGREEMENT + userKey, agreements.toString()).apply();
    }

    /**
     * The drawable names of push notifications' small and large icons ("" for the app icon).
     */
    public static void setNotificationIconName(Context context, String smallIconName, String largeIconName) {
        getCommonPreferences(context).edit().putString(KEY_NOTIFICATION_SMALL_ICON, smallIconName)
                .putString(KEY_NOTIFICATION_LARGE_ICON, largeIconName).apply();
    }

    /**
     * Both icon names read "" when never set.
     */
    public static String getNotificationSmallIconName(Context context) {
        return getCommonPreferences(context).getString(KEY_NOTIFICATION_SMALL_ICON, "");
    }

    public static String getNotificationLargeIconName(Context context) {
        return getCommonPreferences(context).getString(KEY_NOTIFICATION_LARGE_ICON, "");
    }

    /**
     * The ids of the local pushes scheduled and not yet delivered or cancelled (a copy).
     */
    public static List<Integer> getLocalPushEventIDs(Context context) {
        // Ids are kept as strings because preferences hold only string sets: id 7 is stored as "7"
        // and read back with Integer.valueOf. The list follows the set's iteration order, not the
        // order of scheduling.
        List<Integer> ids = new ArrayList<>();
        for (String id : getCommonPreferences(context).getStringSet(KEY_LOCAL_PUSH_EVENT_IDS, Collections.emptySet())) {
            ids.add(Integer.valueOf(id));
        }
        return ids;
    }

    public static void addLocalPushEventID(Context context, int id) {
        // The set from getStringSet must not be changed in place, so a copy is edited and written
        // back; adding an id already present leaves it unchanged.
        Set<String> ids = new HashSet<>(getCommonPreferences(context).getStringSet(KEY_LOCAL_PUSH_EVENT_IDS, Collections.emptySet()));
        ids.add(String.valueOf(id));
        getCommonPreferences(context).edit().putStringSet(KEY_LOCAL_PUSH_EVENT_IDS, ids).apply();
    }

    public static void removeLocalPushEventID(Context context, int id) {
        Set<String> ids = new HashSet<>(getCommonPreferences(context).getStringSet(KEY_LOCAL_PUSH_EVENT_IDS, Collections.emptySet()));
        // Removing an id that isn't there still rewrites the same set.
        ids.remove(String.valueOf(id));
        getCommonPreferences(context).edit().putStringSet(KEY_LOCAL_PUSH_EVENT_IDS, ids).apply();
    }
}
