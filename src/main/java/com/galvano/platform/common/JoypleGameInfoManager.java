package com.galvano.platform.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.galvano.platform.account.JoypleAuthInfo;
import com.galvano.platform.account.JoypleDisplayType;
import com.galvano.platform.account.JoypleThemeType;
import com.galvano.platform.account.JoypleUIInfo;
import com.galvano.platform.account.idp.info.IIdpAuthInfo;
import com.galvano.platform.account.net.Profile;
import com.galvano.platform.billing.ui.limit.JoyplePaymentLimitConfig;
import com.galvano.platform.billing.ui.limit.JoyplePaymentLimitItem;
import com.galvano.platform.common.core.AuthType;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.Market;
import com.galvano.platform.common.core.ScreenOrientation;
import com.galvano.platform.common.internal.net.JoypleHttpCall;
import com.galvano.platform.common.internal.net.JoypleHttpRequest;
import com.galvano.platform.common.internal.net.ServerResponseHandler;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.internal.net.http.HttpRequestType;
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo;
import com.galvano.platform.common.policy.model.PolicyUIType;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.server.Server;
import com.galvano.platform.common.utils.CryptoInfo;
import com.galvano.platform.user.JoypleGameCharacter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What the game told the SDK at Joyple.Common.Init (context, app key, game code, market), with the
 * values derived from the device and the servers' answers.
 */
public class JoypleGameInfoManager {
    private static final JoypleGameInfoManager INSTANCE = new JoypleGameInfoManager();

    private Context mMainContext;
    private String mClientSecret = "";
    private int mGameCode;
    private Market mMarket = Market.GOOGLE;
    private String mGoogleAdid = "";
    private Date mCurrentDate;
    private float mIAAVolume = 1f;
    private final JSONObject mIAAUserInfo = new JSONObject();
    private CryptoInfo mCryptoInfo;
    private JoypleAuthInfo mJoypleAuthInfo;
    private final Map<AuthType, IIdpAuthInfo> mIdpAuthInfos = new HashMap<>();
    private AuthType mRevokeWithdrawalAuthType;
    private JoypleGameCharacter mCurGameCharacterInfo;
    private String[] mCustomerValue = {"", "", ""};
    private PolicyUIType mPolicyUIType = PolicyUIType.CHECK_BOX_TERMS;
    private List<JoypleUserPolicyInfo> mPolicyInfo;
    private List<JoypleUserPolicyInfo> mImmediatePolicyInfo;
    private String mPolicyCompany = "";
    private String mUserCountryCode = "";
    private boolean mNightPush;
    private boolean mAdPush;
    private String mBillingUser = "";
    private JoyplePaymentLimitConfig mPaymentLimitConfig;
    private static final String TEST_EXTERNAL_PURCHASE_DATA = "test_external_purchase_data";

    public static JoypleGameInfoManager GetInstance() {
        return INSTANCE;
    }

    public void init(Context context, String clientSecret, int gameCode, Market market) {
        mMainContext = context.getApplicationContext();
        mClientSecret = clientSecret == null ? "" : clientSecret;
        mGameCode = gameCode;
        mMarket = market;
        mPolicyUIType = PolicyUIType.valueOfPolicyUIType(metaData().getString("joyple:policy_ui_type", ""));
    }

    /**
     * Whether the game is on screen (JoypleLifeCycleManager's count of started activities).
     */
    public boolean isForeground() {
        return JoypleLifeCycleManager.getInstance().isForeground();
    }

    public Context getMainContext() {
        return mMainContext;
    }

    public String getClientSecret() {
        return mClientSecret;
    }

    public int getGameCode() {
        return mGameCode;
    }

    /**
     * The key with which user keys and real names are encrypted for the servers; null until set.
     */
    public CryptoInfo getCryptoInfo() {
        return mCryptoInfo;
    }

    public void setCryptoInfo(CryptoInfo cryptoInfo) {
        mCryptoInfo = cryptoInfo;
    }

    /**
     * The game's options below come from its manifest's meta-data joyple:*, off without it: the
     * policy screen at sign-up (off, logins neither check nor ask for the policies), a China
     * build (real-name checks), the Facebook-only account reminder and the withdrawal-recovery
     * dialogs. The age check after login follows joyple:age_verification.
     */
    public boolean isShowPolicyOnSignUp() {
        return metaDataFlag("joyple:show_policy_on_sign_up", false);
    }

    public boolean isChinaBuild() {
        return metaDataFlag("joyple:china_build", false);
    }

    public boolean isEnableFBRestrictionUI() {
        return metaDataFlag("joyple:enable_fb_restriction_ui", false);
    }

    public boolean isEnableRevokeWithdrawalUI() {
        return metaDataFlag("joyple:enable_revoke_withdrawal_ui", false);
    }

    public boolean isAgeCheckOnLoginEnabled() {
        return isAgeVerificationEnable();
    }

    /**
     * The sign-in type whose login met a withdrawn account, for the login after its recovery.
     */
    public AuthType getRevokeWithdrawalAuthType() {
        return mRevokeWithdrawalAuthType;
    }

    public void setRevokeWithdrawalAuthType(AuthType type) {
        mRevokeWithdrawalAuthType = type;
    }

    /**
     * The game character last set for the logged-in user (billing and recommendations read it).
     */
    public JoypleGameCharacter getCurGameCharacterInfo() {
        return mCurGameCharacterInfo;
    }

    public void setCurGameCharacterInfo(JoypleGameCharacter character) {
        mCurGameCharacterInfo = character;
    }

    /**
     * What the customer-service page fills in for the user: character name, server and id.
     */
    public void setCustomerValue(String characterName, String serverId, String characterId) {
        mCustomerValue = new String[]{characterName, serverId, characterId};
    }

    public void settingGoogleAdid(String adid) {
        mGoogleAdid = adid == null ? "" : adid;
    }

    /**
     * The user key that the analytics user property carries.
     */
    public String getFirebaseAnalyticsUserKey() {
        return Profile.INSTANCE.getLoginUserKey();
    }

    /**
     * What setCustomerValue stored, for the customer-service page: name, server and user fields.
     */
    public String getCustomerGameNickName() {
        return mCustomerValue[0];
    }

    public String getCustomerGameServerName() {
        return mCustomerValue[1];
    }

    public String getCustomerUserFieldsJson() {
        return mCustomerValue[2];
    }

    /**
     * Game options (meta-data joyple:ui_account_link_by_duplicate, joyple:enable_duplicate), off
     * without them: a link that meets another account then ends the account screen with that error
     * (15019) instead of offering the other account.
     */
    public boolean isUIAccountLinkByDuplicate() {
        return metaDataFlag("joyple:ui_account_link_by_duplicate", false);
    }

    public boolean isEnableDuplicate() {
        return metaDataFlag("joyple:enable_duplicate", false);
    }

    /**
     * The days a withdrawal waits before the account is deleted, and the days before an unlinked
     * service can be unlinked again (meta-data joyple:withdrawal_grace_period,
     * joyple:auth_unlink_limit_period; 7 without them).
     */
    public int getWithdrawalGracePeriod() {
        return metaData().getInt("joyple:withdrawal_grace_period", 7);
    }

    public int getAuthUnlinkLimitPeriod() {
        return metaData().getInt("joyple:auth_unlink_limit_period", 7);
    }

    /**
     * The sign-ins the game's login screen offers, in its order; none without auth info.
     */
    public List<JoypleUIInfo> getAuthProviders() {
        return mJoypleAuthInfo == null ? new ArrayList<>() : mJoypleAuthInfo.getUi();
    }

    /**
     * The game's community page (GET {common}/community/url); the content is its URL.
     */
    public void requestCommunityUrl(IJoypleResultCallback<Object> callback) {
        JoypleHttpRequest request = new JoypleHttpRequest.Builder(JoypleServer.getInstance().getCommonServerUrl() + "/community/url")
                .method(HttpMethod.GET)
                .requestType(HttpRequestType.COMMON)
                .addParameter("gcode", mGameCode)
                .addParameter("lan", getJoypleLanguage())
                .build();
        JoypleHttpCall.call(request, new ServerResponseHandler("requestCommunityUrl", result -> callback.onResult(result.isSuccess()
                ? JoypleResult.GetSuccessResult(((JSONObject) result.getContent()).optString("url"))
                : JoypleResult.GetFailResult(result))));
    }

    public Market getMarket() {
        return mMarket;
    }

    public String getGoogleAdid() {
        return mGoogleAdid;
    }

    /**
     * The app's version name, "" when it has none.
     */
    public String getGameVer() {
        try {
            String name = mMainContext.getPackageManager().getPackageInfo(mMainContext.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The device language as the language table's columns name it: traditional Chinese is "zt".
     */
    public String getJoypleLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language) && ("Hant".equals(locale.getScript())
                || "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()))) {
            return "zt";
        }
        return "in".equals(language) ? "id" : language;
    }

    /**
     * The server's time from the Date header of its last answer, else the device's time.
     */
    public Date getCurrentDate() {
        return mCurrentDate == null ? new Date() : mCurrentDate;
    }

    public void setCurrentDate(String httpDate) {
        if (httpDate == null) {
            return;
        }
        try {
            mCurrentDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(httpDate);
        } catch (ParseException ignored) {
        }
    }

    /**
     * Whether login checks the user's age (Play's age signals, else the server's tags): the
     * manifest's meta-data joyple:age_verification, off without it.
     */
    public boolean isAgeVerificationEnable() {
        return metaDataFlag("joyple:age_verification", false);
    }

    /**
     * Whether a blocked age shows its dialog before login fails (meta-data joyple:age_verification_ui,
     * on without it); off, login fails at once with the state's code.
     */
    public boolean isAgeVerificationUIEnabled() {
        return metaDataFlag("joyple:age_verification_ui", true);
    }

    private boolean metaDataFlag(String key, boolean missing) {
        return metaData().getBoolean(key, missing);
    }

    /**
     * The manifest's application meta-data, empty without any.
     */
    private Bundle metaData() {
        try {
            Bundle metaData = mMainContext.getPackageManager().getApplicationInfo(mMainContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    /**
     * The sound volume of the ads, as the game last set it.
     */
    public void setIAAVolume(float volume) {
        mIAAVolume = volume;
    }

    /**
     * The game's user (character) info that the ads carry: one value a key, a null value removes it.
     */
    public void setUserInfo(String key, String value) {
        try {
            mIAAUserInfo.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public JSONObject getIAAGameCharacterInfo() {
        return mIAAUserInfo;
    }

    /**
     * Ads are bound to the signed-in user: "" until one is.
     */
    public String getIAAUserKey() {
        return Profile.INSTANCE.getLoginUserKey();
    }

    /**
     * The game's sign-in settings (its theme among them); null until the branch config gave them.
     */
    public JoypleAuthInfo getJoypleAuthInfo() {
        return mJoypleAuthInfo;
    }

    /**
     * The game's own client ids for its identity providers (Google's server client id...), by type,
     * which their sign-ins read; null for a type the game registered none for.
     */
    public void registerAuthProvider(IIdpAuthInfo authInfo) {
        mIdpAuthInfos.put(authInfo.getAuthType(), authInfo);
    }

    public IIdpAuthInfo getIdpAuthInfo(AuthType authType) {
        return mIdpAuthInfos.get(authType);
    }

    /**
     * The sign-in settings from the branch config's "auth" section: the login screen's providers
     * in order (login_type_code, login_type, display_type BAR or ICON), the theme, the LINE
     * channel id and the Discord client id.
     */
    public void setJoypleAuthInfo(JSONObject auth) {
        List<JoypleUIInfo> ui = new ArrayList<>();
        JSONArray providers = auth.optJSONArray("ui");
        for (int i = 0; providers != null && i < providers.length(); i++) {
            JSONObject provider = providers.optJSONObject(i);
            ui.add(new JoypleUIInfo(provider.optInt("login_type_code"), provider.optString("login_type"),
                    JoypleDisplayType.valueOfDisplay(provider.optString("display_type"))));
        }
        mJoypleAuthInfo = new JoypleAuthInfo(auth.optString("line_channel_id", null), auth.optLong("discord_client_id"), ui,
                JoypleThemeType.valueOfTheme(auth.optString("theme")));
    }

    /**
     * Whether the policy screen also asks for the user's country (meta-data
     * joyple:required_country_select, off without it); with joyple:policy_ui_type IMPLICIT_TERMS
     * it agrees as the game starts.
     */
    public boolean isRequiredCountrySelect() {
        return metaDataFlag("joyple:required_country_select", false);
    }

    public PolicyUIType getPolicyUIType() {
        return mPolicyUIType;
    }

    public void setPolicyUIType(PolicyUIType policyUIType) {
        mPolicyUIType = policyUIType;
    }

    /**
     * The policies agreed before login, sent to the server once the user has logged in.
     */
    public List<JoypleUserPolicyInfo> getPolicyInfo() {
        return mPolicyInfo;
    }

    public void setPolicyInfo(List<JoypleUserPolicyInfo> policyInfo) {
        mPolicyInfo = policyInfo;
    }

    public List<JoypleUserPolicyInfo> getImmediatePolicyInfo() {
        return mImmediatePolicyInfo;
    }

    public void setImmediatePolicyInfo(List<JoypleUserPolicyInfo> immediatePolicyInfo) {
        mImmediatePolicyInfo = immediatePolicyInfo;
    }

    public String getPolicyCompany() {
        return mPolicyCompany;
    }

    public void setPolicyCompany(String policyCompany) {
        mPolicyCompany = policyCompany;
    }

    public String getUserCountryCode() {
        return mUserCountryCode;
    }

    public void setUserCountryCode(String userCountryCode) {
        mUserCountryCode = userCountryCode;
    }

    public boolean getNightPush() {
        return mNightPush;
    }

    public void setNightPush(boolean nightPush) {
        mNightPush = nightPush;
    }

    public boolean getAdPush() {
        return mAdPush;
    }

    public void setAdPush(boolean adPush) {
        mAdPush = adPush;
    }

    /**
     * The country of the mobile network the device is on (ISO code, upper case), "" without one.
     */
    public String getCountryCodeByMcc() {
        TelephonyManager telephony = (TelephonyManager) mMainContext.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telephony == null ? null : telephony.getNetworkCountryIso();
        return iso == null ? "" : iso.toUpperCase(Locale.ROOT);
    }

    /**
     * The orientation of the SDK's web views (meta-data joyple:webview_orientation: SENSOR,
     * PORTRAIT or LANDSCAPE); without it they turn with the device.
     */
    public ScreenOrientation getWebviewOrientation() {
        return ScreenOrientation.valueOf(metaData().getString("joyple:webview_orientation", ScreenOrientation.SENSOR.name()));
    }

    /**
     * The user the billing server knows purchases by (Joyple.Billing.Init's BillingConfig).
     */
    public String getBillingUser() {
        return mBillingUser;
    }

    public void setBillingUser(String billingUser) {
        mBillingUser = billingUser == null ? "" : billingUser;
    }

    /**
     * The user's monthly payment limit as the bill server last gave it: its currency and the limits
     * to choose from, the current one selected.
     */
    public JoyplePaymentLimitConfig getPaymentLimitConfig() {
        return mPaymentLimitConfig;
    }

    public void setPaymentLimitConfig(JSONObject json) {
        if (json == null) {
            mPaymentLimitConfig = null;
            return;
        }
        List<JoyplePaymentLimitItem> items = new ArrayList<>();
        JSONArray limits = json.optJSONArray("limits");
        for (int i = 0; limits != null && i < limits.length(); i++) {
            JSONObject limit = limits.optJSONObject(i);
            items.add(new JoyplePaymentLimitItem(limit.optString("label"), limit.optDouble("price"), limit.optBoolean("selected")));
        }
        mPaymentLimitConfig = new JoyplePaymentLimitConfig(json.optString("currency", "KRW"), items);
    }

    /**
     * The stage whose branch server RequestJoypleServiceURL last asked.
     */
    public Server getCurrentServer() {
        String branch = JoypleServer.getInstance().getBranchUrl();
        for (Server server : Server.values()) {
            if (server.getServerURL().equals(branch)) {
                return server;
            }
        }
        return Server.LIVE;
    }

    /**
     * The market payment config a tester put in the SDK's preferences in place of the server's,
     * or null (the default).
     */
    public JSONObject getExteralPurchaseData(Context context) {
        String data = JoypleSharedPreferenceManager.getCommonPreferences(context).getString(TEST_EXTERNAL_PURCHASE_DATA, "");
        try {
            return data.isEmpty() ? null : new JSONObject(data);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The customer-service page's orientation: the web views' one.
     */
    public ScreenOrientation getHelpdeskWebviewOrientation() {
        return getWebviewOrientation();
    }

    /**
     * A China build's option (meta-data joyple:enable_chinese_real_name_duplicate, off without
     * it): the real-name screen checks an ID number for duplicates.
     */
    public boolean isEnableChineseRelaNameDuplicate() {
        return metaDataFlag("joyple:enable_chinese_real_name_duplicate", false);
    }
}
