package com.galvano.platform.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.galvano.platform.account.JoypleAuthInfo;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo;
import com.galvano.platform.common.core.Market;
import com.galvano.platform.common.utils.CryptoInfo;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.server.Server;
import com.galvano.platform.user.JoypleGameCharacter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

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
    private CryptoInfo mCryptoInfo;
    private String mBillingUser = "";
    private JoypleAuthInfo mJoypleAuthInfo;
    private List<JoypleUserPolicyInfo> mImmediatePolicyInfo;
    private JoypleGameCharacter mCurGameCharacter;
    private static final String TEST_EXTERNAL_PURCHASE_DATA = "test_external_purchase_data";

    public static JoypleGameInfoManager GetInstance() {
        return INSTANCE;
    }

    public void init(Context context, String clientSecret, int gameCode, Market market) {
        mMainContext = context.getApplicationContext();
        mClientSecret = clientSecret == null ? "" : clientSecret;
        mGameCode = gameCode;
        mMarket = market;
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
     * The user the billing server knows purchases by (Joyple.Billing.Init's BillingConfig).
     */
    public String getBillingUser() {
        return mBillingUser;
    }

    public void setBillingUser(String billingUser) {
        mBillingUser = billingUser == null ? "" : billingUser;
    }

    /**
     * The game character the player plays now, or null.
     */
    public JoypleGameCharacter getCurGameCharacterInfo() {
        return mCurGameCharacter;
    }

    public void setCurGameCharacterInfo(JoypleGameCharacter character) {
        mCurGameCharacter = character;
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
     * The SDK's screen settings (theme, login choices), or null before they are set.
     */
    public JoypleAuthInfo getJoypleAuthInfo() {
        return mJoypleAuthInfo;
    }

    public void setJoypleAuthInfo(JoypleAuthInfo joypleAuthInfo) {
        mJoypleAuthInfo = joypleAuthInfo;
    }

    /**
     * The policies agreed on the spot before login, or null.
     */
    public List<JoypleUserPolicyInfo> getImmediatePolicyInfo() {
        return mImmediatePolicyInfo;
    }

    public void setImmediatePolicyInfo(List<JoypleUserPolicyInfo> policyInfo) {
        mImmediatePolicyInfo = policyInfo;
    }
}
