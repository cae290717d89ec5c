/*
 * Static entry point that configures shared SDK state and runs its server calls. The requests read
 * values that a configure method sets: it keeps the application context, fills the GameInfoManager
 * singleton and initializes DeviceUtilsManager. requestGlobalServerInfo stores server addresses in
 * GalvanoConfig and, when a client secret is set, chains requestKeyInfo, which stores key material
 * in CryptUtil; the key, customer and community requests build their URLs from the common server
 * stored there. Each request wraps the caller's receiver so responses can be logged or stored
 * before the caller's receiver runs, and showWebview opens a web view activity.
 */
package com.galvano.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galvano.android.http.AbstractRequest;
import com.galvano.android.http.HttpMethod;
import com.galvano.android.http.JSONRequestRunner;
import com.galvano.android.http.RequestRunner;
import com.galvano.android.utils.CryptUtil;
import com.galvano.android.utils.DeviceUtilsManager;
import com.galvano.android.utils.JoypleLogger;
import com.galvano.android.utils.ObjectUtils;
import com.galvano.platform.webview.JoypleWebViewListener;

import org.json.JSONObject;

public class Galvano {

    /**
     * Loaded by name in showWebview; if no class of this name exists, showWebview prints the stack
     * trace and neither opens a view nor calls the listener.
     */
    public static final String JOYPLE_WEBVIEW_ACTIVITY = "com.galvano.platform.webview.JoypleWebViewActivity";
    public static final String JOYPLE_WEBVIEW_ENABLE_LOADING_BAR_PARAM_KEY = "joyple_webview_enable_loading_bar";                                                     // web view 호출시 로딩바 사용여부 Property Key값
    public static final String JOYPLE_WEBVIEW_URL_PARAM_KEY = "joyple_webview_url";                                                                                            // web view 호출시 URL Property Key값
    public static final String JOYPLE_WEBVIEW_TITLE_PARAM_KEY = "joyple_webview_title";                                                                                      // web view 호출시 타이틀 Property Key값

    private static final String TAG = "[Galvano]";
    /**
     * Set only once, by initializeContext, from the first non-null context passed to a configure
     * method; volatile so that write is seen by other threads calling getStaticContext.
     */
    private static volatile Context sContext;
    /**
     * Both flags start true and change only through their setters.
     */
    private static boolean _isOneStoreIapReleaseMode = true;
    private static boolean _isCollectUDID = true;
    /**
     * Gate for setMarket; it starts true and no method of this class changes it.
     */
    private static boolean sTestConfig = true;

    /**
     * Run this before the request methods, which read game code, game version and device values
     * from the managers filled here. The context is passed to GameInfoManager so it can read the
     * app's version name, sent later as game_ver; the publisher is always GALVANO here.
     */
    public static void configureWithGlobalGameInfo(Context context,
                                                   String clientSecretkey,
                                                   int gameCode,
                                                   GameInfoManager.Market marketType,
                                                   LogLevel logLevel) {
        Log.i(TAG, "JOYPLE AOS SDK VERSION : 1.7.0.0");
        // getInstance triggers the holder class, so the singleton exists from the first configure
        // call; only the first non-null context is kept.
        getInstance().initializeContext(context);
        GameInfoManager.getInstance()
                .initialize(gameCode, GameInfoManager.Publisher.GALVANO, marketType, clientSecretkey, context);
        DeviceUtilsManager.getInstance().initialize(context);
        setLogLevel(logLevel);
    }

    /**
     * Unlike configureWithGlobalGameInfo, passes no context to GameInfoManager, so the game
     * version is not read from the package, and it leaves the log level unchanged.
     */
    @Deprecated
    public static void configureWithGameInfo(Context context, String clientSecretKey, GalvanoConfig.ServerInfo serverType, int gameCode,
                                             GameInfoManager.Publisher publisherType,
                                             GameInfoManager.Market marketType) {
        getInstance().initializeContext(context);
        GameInfoManager.getInstance().initialize(gameCode, publisherType, marketType, clientSecretKey);
        DeviceUtilsManager.getInstance().initialize(context);
    }

    /**
     * Asks the branch server for all server addresses. They are stored in GalvanoConfig before the
     * caller's success callback, so the caller can use them right away. On failure nothing is
     * stored.
     */
    public static void requestGlobalServerInfo(final String branchURL, final GalvanoEventReceiver receiver) {
        GalvanoEventReceiver eventReceiver = new GalvanoEventReceiver() {
            @Override
            public void onSuccessEvent(GalvanoEvent event, JSONObject responseObject) {
                // optString yields an empty string for a missing key, so an absent address is
                // stored as "" rather than null.
                String account_server = responseObject.optString("account");
                String content_server = responseObject.optString("content");
                String sys_server = responseObject.optString("sys");
                String bill_server = responseObject.optString("bill");
                String push_server = responseObject.optString("push");
                String game_server = responseObject.optString("game_server");
                String game_cdn = responseObject.optString("game_cdn");
                GalvanoConfig.setAccountServer(account_server);
                GalvanoConfig.setContentsServer(content_server);
                GalvanoConfig.setCommonServer(sys_server);
                GalvanoConfig.setBillingServer(bill_server);
                GalvanoConfig.setPushServer(push_server);
                GalvanoConfig.setGameServer(game_server);
                GalvanoConfig.setGameCdn(game_cdn);
                // The caller is told of success before the key request is sent, so CryptUtil may
                // still hold old or no key data when this callback runs.
                receiver.onSuccessEvent(event, responseObject);

                // The key request needs the common server just stored from "sys"; it is skipped
                // when no client secret was configured, and its result goes to a receiver that
                // does nothing, though requestKeyInfo still stores the key data on success.
                String clientSecret = getClientSecret();
                if (!ObjectUtils.isEmpty(clientSecret)) {
                    Galvano.requestKeyInfo(clientSecret, new GalvanoEventReceiver() {
                        @Override
                        public void onSuccessEvent(GalvanoEvent event, JSONObject responseObject) {
                        }

                        @Override
                        public void onFailedEvent(GalvanoEvent event, int code, String description) {
                        }
                    });
                }
            }

            @Override
            public void onFailedEvent(GalvanoEvent event, int code, String description) {
                // On failure no address is stored and no key request is made.
                JoypleLogger.d(TAG + "requestGlobalServerInfo onFailedEvent = %s, response = %s", event.name(), description);
                receiver.onFailedEvent(event, code, description);
            }
        };

        JoypleLogger.d(TAG + "Request to branch server");

        // GET query built from configure-time values; gcode goes as an int, and the device values
        // need DeviceUtilsManager to have been initialized.
        AbstractRequest.Builder builder = new AbstractRequest.Builder(branchURL)
                .method(HttpMethod.GET)
                .addParameters("gcode", GameInfoManager.getInstance().getGameCode()) //Integer
                .addParameters("udid", DeviceUtilsManager.getInstance().getDeviceId())
                .addParameters("mcc", DeviceUtilsManager.getInstance().getMcc())
                .addParameters("lan", DeviceUtilsManager.getInstance().getLanguage())
                .addParameters("game_ver", GameInfoManager.getInstance().getGameVer());

        RequestRunner<JSONObject> jsonRequestRunner = new JSONRequestRunner(builder);
        // The response handler receives the two branch events and the wrapper receiver, so storing
        // happens before the caller is reached.
        jsonRequestRunner.call(new GalvanoResponseHandler(new GalvanoEvent[]{GalvanoEvent.GLOBAL_ACCESS_BRANCH, GalvanoEvent.GLOBAL_ACCESS_BRANCH_FAILED}, eventReceiver));

    }

    /**
     * POSTs the client secret as parameter c to the common server's /key/info path. The common
     * server must already be in GalvanoConfig, which requestGlobalServerInfo ensures when it
     * chains this call.
     */
    public static void requestKeyInfo(final String clientSecret, final GalvanoEventReceiver receiver) {

        GalvanoEventReceiver eventReceiver = new GalvanoEventReceiver() {
            @Override
            public void onSuccessEvent(GalvanoEvent event, JSONObject responseObject) {
                String i = responseObject.optString("i");
                String k = responseObject.optString("k");
                // optInt gives 0 and optString gives "" when a field is absent, and these defaults
                // are still stored below.
                int t = responseObject.optInt("t");
                // ivkey 값 저장
                CryptUtil.setIvkey(i);
                // 모드값 저장
                CryptUtil.useEncryptType(t);
                // 전역변수 키값 저장
                CryptUtil.gKey = k;

                // Forwarded only after CryptUtil is updated, so the receiver can rely on the new
                // key data.
                receiver.onSuccessEvent(event, responseObject);
            }

            @Override
            public void onFailedEvent(GalvanoEvent event, int code, String description) {
                JoypleLogger.d(TAG + "requestKeyInfo onFailedEvent = %s, response = %s", event.name(), description);
                receiver.onFailedEvent(event, code, description);
            }
        };

        JoypleLogger.d(TAG + "Request to requestKeyInfo");

        // Plain concatenation: if no common server is stored yet, the URL is built from whatever
        // getCommonServer returns.
        String requestKeyURL = GalvanoConfig.getCommonServer() + "/key/info";

        AbstractRequest.Builder builder = new AbstractRequest.Builder(requestKeyURL)
                .method(HttpMethod.POST)
                .addParameters("c", clientSecret);

        RequestRunner<JSONObject> jsonRequestRunner = new JSONRequestRunner(builder);
        jsonRequestRunner.call(new GalvanoResponseHandler(new GalvanoEvent[]{GalvanoEvent.KEY_INFO_SUCCESS, GalvanoEvent.KEY_INFO_FAILED}, eventReceiver));
    }

    ///< Zendesk 고객센터 웹 URL 요청
    public static void getCustomerUrl(final GalvanoEventReceiver receiver) {
        JoypleLogger.d(TAG + "getCustomerUrl");

        // Game code and language go in the query string, with the language under the name lang;
        // the community request uses lan instead.
        String requestCustomerUrl = GalvanoConfig.getCommonServer() + "/zendesk/zendeskURL?gcode=" + getGameCode() + "&lang=" + DeviceUtilsManager.getInstance().getLanguage();

        AbstractRequest.Builder builder = new AbstractRequest.Builder(requestCustomerUrl)
                .method(HttpMethod.GET);

        RequestRunner<JSONObject> jsonRequestRunner = new JSONRequestRunner(builder);               ///< JSONObject 응답을 받기위함
        jsonRequestRunner.call(new GalvanoResponseHandler(
                new GalvanoEvent[]{GalvanoEvent.GET_CUSTOMER_URL, GalvanoEvent.GET_CUSTOMER_URL_FAILED},
                new GalvanoEventReceiver() {
                    @Override
                    public void onSuccessEvent(GalvanoEvent event, JSONObject responseObject) {
                        // A null response is logged as an empty string but still forwarded as
                        // null.
                        JoypleLogger.d(TAG + "getCustomerUrl onSuccessEvent : " + (responseObject == null ? "" : responseObject.toString()));

                        receiver.onSuccessEvent(event, responseObject);
                    }

                    @Override
                    public void onFailedEvent(GalvanoEvent event, int errorCode, String errorMessage) {
                        JoypleLogger.d(TAG, "getCustomerUrl onFailedEvent  errorCode = %d, errorMessage = %s", errorCode, errorMessage);

                        receiver.onFailedEvent(event, errorCode, errorMessage);
                    }
                }));
    }

    ///< 커뮤니티 웹 URL 요청
    public static void getCommunityUrl(final GalvanoEventReceiver receiver) {
        // Same shape as getCustomerUrl, but under /community/url and with the language parameter
        // named lan.
        String requestCommunityUrl = GalvanoConfig.getCommonServer() + "/community/url?gcode=" + getGameCode() + "&lan=" + DeviceUtilsManager.getInstance().getLanguage();

        AbstractRequest.Builder builder = new AbstractRequest.Builder(requestCommunityUrl)
                .method(HttpMethod.GET);

        RequestRunner<JSONObject> jsonRequestRunner = new JSONRequestRunner(builder);               ///< JSONObject 응답을 받기위함
        jsonRequestRunner.call(new GalvanoResponseHandler(
                new GalvanoEvent[]{GalvanoEvent.GET_COMMUNITY_URL, GalvanoEvent.GET_COMMUNITY_URL_FAILED},
                new GalvanoEventReceiver() {
                    @Override
                    public void onSuccessEvent(GalvanoEvent event, JSONObject responseObject) {
                        JoypleLogger.d(TAG + "getCommunityUrl onSuccessEvent : " + (responseObject == null ? "" : responseObject.toString()));
                        receiver.onSuccessEvent(event, responseObject);
                    }

                    @Override
                    public void onFailedEvent(GalvanoEvent event, int errorCode, String errorMessage) {
                        JoypleLogger.d(TAG + "getCommunityUrl onFailedEvent  errorCode = %d, errorMessage = %s", errorCode, errorMessage);
                        receiver.onFailedEvent(event, errorCode, errorMessage);
                    }
                }));
    }

    /**
     * POSTs the access token as token to the caller's URL. Both event slots hold
     * JOYPLE_VAILD_ACCESS, so the caller tells success from failure only by which callback fires.
     */
    public static void checkValidUserOrNot(String checkURL, String accessToken, final GalvanoEventReceiver receiver) {

        GalvanoEventReceiver eventReceiver = new GalvanoEventReceiver() {
            @Override
            public void onSuccessEvent(GalvanoEvent event, JSONObject responseObject) {
                receiver.onSuccessEvent(event, responseObject);
            }

            @Override
            public void onFailedEvent(GalvanoEvent event, int code, String description) {
                JoypleLogger.d(TAG + "requestGlobalServerInfo onFailedEvent = %s, response = %s", event.name(), description);
                receiver.onFailedEvent(event, code, description);
            }
        };

        JoypleLogger.d(TAG + "Request to WebClient server = " + checkURL);

        // The request goes to the given checkURL
        AbstractRequest.Builder builder = new AbstractRequest.Builder(checkURL)
                .method(HttpMethod.POST)
                .addParameters("token", accessToken);

        RequestRunner<JSONObject> jsonRequestRunner = new JSONRequestRunner(builder);
        jsonRequestRunner.call(new GalvanoResponseHandler(new GalvanoEvent[]{GalvanoEvent.JOYPLE_VAILD_ACCESS, GalvanoEvent.JOYPLE_VAILD_ACCESS}, eventReceiver));

    }
    /**
     * 조이플 웹뷰 호출
     * @param activity : 웹뷰 호출하는 액티비티
     * @param url : 웹뷰 로딩 URL
     * @param listener : 웹뷰 Listener
     */
    public static void showWebview(Activity activity, String url, JoypleWebViewListener listener) {
        // Shortest overload: loading bar on and an empty title.
        showWebview(activity, true, url, "", listener);
    }

    /**
     * 조이플 웹뷰 호출
     * @param activity : 웹뷰 호출하는 액티비티
     * @param isEnableLoadingBar : 웹뷰 로딩바 표시 여부
     * @param url : 웹뷰 로딩 URL
     * @param listener : 웹뷰 Listener
     */
    public static void showWebview(Activity activity,
                                   final boolean isEnableLoadingBar,
                                   String url,
                                   JoypleWebViewListener listener) {

        // Passes an empty title.
        showWebview(activity, isEnableLoadingBar, url, "", listener);
    }

    /**
     * 조이플 웹뷰 호출
     * @param activity : 웹뷰 호출하는 액티비티
     * @param isEnableLoadingBar : 웹뷰 로딩바 표시 여부
     * @param url : 웹뷰 로딩 URL
     * @param title : 액티비티 타이틀
     * @param listener : 웹뷰 Listener
     */
    public static void showWebview(Activity activity,
                                   final boolean isEnableLoadingBar,
                                   String url,
                                   String title,
                                   final JoypleWebViewListener listener) {

        // An empty or null URL returns at once, without starting anything or calling the listener.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {

            // Resolving the activity by name means a missing class surfaces as
            // ClassNotFoundException, caught below.
            Intent intent = new Intent(activity, Class.forName(JOYPLE_WEBVIEW_ACTIVITY));
            Bundle bundle = new Bundle();

            bundle.putBoolean(JOYPLE_WEBVIEW_ENABLE_LOADING_BAR_PARAM_KEY, isEnableLoadingBar);
            bundle.putString(JOYPLE_WEBVIEW_URL_PARAM_KEY, url);
            bundle.putString(JOYPLE_WEBVIEW_TITLE_PARAM_KEY, title);

            intent.putExtras(bundle);
            // 15013 is the request code handed to ActivityResultHelper; the listener gets
            // CLOSE_VIEW for any result code and data, and a null listener is allowed.
            ActivityResultHelper.startActivityForResult(activity, 15013, intent, new ActivityResultHelper.ActivityResultListener() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    if(listener != null) {
                        listener.onReceiveEvent(JoypleWebViewListener.WebViewEvent.CLOSE_VIEW);
                    }
                }
            });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void setLogLevel(LogLevel logLevel) {
        GalvanoLogger.setLogLevel(logLevel);
    }

    public static String getClientSecret() {
        return GameInfoManager.getInstance().getClientSecret();
    }

    public static int getGameCode() { return GameInfoManager.getInstance().getGameCode(); }

    public static int getMarketCode() {
        return GameInfoManager.getInstance().getMarketCode();
    }

    /**
     * Instance method, unlike its neighbours; it replaces the current market only while
     * sTestConfig is true.
     */
    public void setMarket(GameInfoManager.Market marketType) {
        if (sTestConfig) {
            GameInfoManager.getInstance().setMarket(marketType);
        }
    }

    /**
     * This and the market getters below delegate to the market info GameInfoManager created at
     * configure time, so they need a configure call first.
     */
    public static GameInfoManager.Market getMarket() {
        return GameInfoManager.getInstance().getMarket();
    }

    public static boolean getMarketConsumable() {
        return GameInfoManager.getInstance().getMarketConsumable();
    }

    public static IMarketInfo.BillingType getBillingType() {
        return GameInfoManager.getInstance().getBillingType();
    }

    /**
     * True on API level 23 or higher.
     */
    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static void setIsOneStoreIapReleaseMode(boolean isRelease) {
        _isOneStoreIapReleaseMode = isRelease;
    }

    public static boolean isOneStoreIapReleaseMode() {
        return _isOneStoreIapReleaseMode;
    }

    public static void setIsCollectUDID(boolean isCollect) {
        _isCollectUDID = isCollect;
    }

    public static boolean isCollectUDID() {
        return _isCollectUDID;
    }

    /**
     * Null until a configure method has been given a non-null context.
     */
    public static Context getStaticContext() {
        return sContext;
    }

    /**
     * Uses the given context rather than sContext, so it works before configuration; every caller
     * shares the same private preferences file.
     */
    public static SharedPreferences getCommonPreferences(Context context) {
        return context.getSharedPreferences("com.galvano.platform.pref", Context.MODE_PRIVATE);
    }

    /**
     * Holder idiom: the instance is created when GalvanoHolder is first loaded, which class
     * loading makes thread-safe.
     */
    private static Galvano getInstance() {
        return GalvanoHolder.instance;
    }

    /**
     * The application context is kept rather than an Activity so the static field does not hold a
     * screen alive; if getApplicationContext returns null the given context is kept.
     */
    private void initializeContext(final Context currentContext) {
        // Later calls, or calls with null, leave the stored context as it is.
        if (currentContext != null && sContext == null) {
            Context applicationContext = currentContext.getApplicationContext();
            if (applicationContext == null) {
                applicationContext = currentContext;
            }
            sContext = applicationContext;
        }
    }

    private static final class GalvanoHolder {
        public static final Galvano instance = new Galvano();
    }
}
