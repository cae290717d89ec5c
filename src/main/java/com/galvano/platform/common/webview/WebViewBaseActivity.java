/*
 * Hosts a web page inside an activity and turns page events and script messages into activity
 * results and on-screen changes. onCreate sets the layout and keeps the launch extras. init() must
 * run after it: it reads those extras, binds views and listeners, then shows a loading dialog with
 * a five-second timer that hides it. Page callbacks arrive through mWebEventListener, and script
 * messages arrive through a JavaScript bridge that posts them to mWebViewHandler for actionRun.
 * Every close goes through doWebviewClose, and static accessors expose private views and state to
 * callers holding the activity.
 */
package com.galvano.platform.common.webview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.galvano.platform.account.JoypleThemeType;
import com.galvano.platform.account.ui.common.ThemeColors;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.JoypleLoadingManager;
import com.galvano.platform.common.core.ActivityResultHelper;
import com.galvano.platform.common.core.AuthType;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.webview.client.JoypleWebChromeClient;
import com.galvano.platform.common.webview.client.JoypleWebClient;
import com.galvano.platform.common.webview.iternal.JoypleWebActionData;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

public abstract class WebViewBaseActivity extends FragmentActivity {
    /**
     * Prefix for every log message from this class.
     */
    public static String TAG = JoypleUtil.GetClassTagName(WebViewBaseActivity.class);
    /**
     * Launch extras from the starting intent. If they are null, init keeps its defaults and the
     * URL stays empty.
     */
    protected        Bundle                   mWebViewInfo                = null;
    protected        WebView                  mWebView;
    protected        WebSettings              mWebSettings;
    private          RelativeLayout           mLayoutTopNavigation        = null;
    private          RelativeLayout           mLayoutTop                  = null;
    private          Timer                    mTimer                      = null;
    private          JoypleLoadingManager.JoypleLoadingDialog mLoadingDialog = null;
    /**
     * Becomes true on the first page finish or the first load error. The first finish triggers
     * onFirstPageFinished, and the first error also hides progress and stops the timer.
     */
    private          boolean                  mbViewOpened                = false;
    private          RelativeLayout           mLayoutNotFound             = null;
    private          TextView                 mTxtTitle                   = null;
    /**
     * Starts empty, so isValidURL rejects it unless init reads a URL from the extras.
     */
    protected        String                   mUrl                        = "";
    private          String                   mTitle                      = null;
    /**
     * When false, showProgress, startTimeTask and hideProgress all return at once. An untitled
     * page then shows its top bar immediately in initViewSetting.
     */
    protected        boolean                  mbEnableLoadingBar;
    private View.OnClickListener mClickListener = null;
    /**
     * When set, onReceivedHttpError returns before it can swap the page for the not-found layout.
     */
    boolean mbAppleLogin = false;
    /**
     * Created with the activity on the main thread, so runnables posted here by the bridge and
     * actionRun run on the main thread and can touch views.
     */
    protected Handler mWebViewHandler = new Handler();
    /**
     * Back and exit flags start true, are read from extras in init, and can be changed later by
     * the webview_button action.
     */
    boolean mbEnableBackBtn = true;
    boolean mbEnableExitBtn = true;
    /**
     * Stored by the send_data action. When non-empty, a close by button or back key returns
     * RESULT_CANCELED carrying this key.
     */
    private String mPaymentKey;
    private RelativeLayout mBtnNavigationClose;
    private RelativeLayout mBtnBack;
    private RelativeLayout mBtnClose;
    private ImageView       mBtnBackImg;
    private ImageView       mBtnCloseImg;

    /**
     * Decor view and its system UI flags captured in onCreate. The same pair is passed again
     * whenever the window regains focus.
     */
    private View mDecorView;
    private int mUiOption;

    /**
     * Stops early when there is no main context, before any layout is set, so init must not run in
     * that case. Otherwise it hides the navigation keys, sets the layout, registers the cutout
     * listener, keeps the extras and picks an orientation.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (null == JoypleGameInfoManager.GetInstance().getMainContext()) {
            JoypleLogger.d(TAG + "Galvano.getStaticContext() is null");
            finish();
            return;
        }
        
        mDecorView = getWindow().getDecorView();
        // Captured before hideSoftHomeKey runs, so later calls reapply starting from the same
        // original flags.
        mUiOption = getWindow().getDecorView().getSystemUiVisibility();
        JoypleUtil.hideSoftHomeKey(mDecorView, mUiOption);
            
        setContentView(JR.layout("joyple_notice_webview"));
        // Registered before views are bound. The listener checks mLayoutTop and mWebView for null
        // because init binds them later.
        getDisplayCutOut();
        mWebViewInfo = intent.getExtras();

        // On API 26 only, the sensor decides orientation; every other level uses the configured
        // web view orientation.
        if (Build.VERSION.SDK_INT == 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(JoypleGameInfoManager.GetInstance().getWebviewOrientation().getAndroidScreenValue());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers pauses JavaScript timers for all web views in the process, not just this
        // one. onResume undoes it.
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    @Override
    public void onDestroy() {
        JoypleLogger.d(TAG + " destroyWebView");
        if (mWebView != null) {
            // Timers are resumed before destruction so the process-wide pause from onPause does
            // not outlive this activity.
            mWebView.resumeTimers();
            mWebView.removeAllViews();
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.destroyDrawingCache();
            // The view is detached from its parent before destroy() so no layout still holds a
            // destroyed web view.
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            JoypleLogger.d(TAG + "Dialog destroy");
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

        stopTimeTask();
        // CookieManager is process-wide, so this removes cookies for every web view in the app.
        // The callback only logs the outcome, and flush writes the cleared state to storage.
        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {

                JoypleLogger.d("[onReceiveValue]" + value.toString());

            }
        });

        CookieManager.getInstance().flush();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // ActivityResultHelper gets the first chance at every result. Only codes it does not
        // handle are checked here, and 15019 closes the page.
        if (!ActivityResultHelper.handleOnActivityResult(requestCode, resultCode, intent)) {
            JoypleLogger.d(TAG + "requestCode : " + requestCode);
            if (requestCode == 15019) {
                doWebviewClose();
            }
        }
    }

    /**
     * Called once per activity, from the first onPageFinished while mbViewOpened is still false.
     */
    public abstract  void onFirstPageFinished();

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// Focus returns after dialogs or other windows, which can bring the navigation keys back,
    	// so they are hidden again here.
    	if(hasFocus) {
    		JoypleUtil.hideSoftHomeKey(mDecorView, mUiOption);	
        } 
    }


    /**
     * The order matters: extras first, because view setup reads mTitle and the flags. Views come
     * next, since listeners need the bound buttons and mWebView. Progress starts last. With no
     * extras the loading bar stays on; with extras that lack the key it is off.
     */
    public void init() {
        mbEnableLoadingBar = true;
        if (mWebViewInfo != null) {
            mUrl = mWebViewInfo.getString("joyple_webview_url", "");
            mTitle = mWebViewInfo.getString("joyple_webview_title", "");
            mbEnableLoadingBar = mWebViewInfo.getBoolean("joyple_webview_enable_loading_bar", false);
            mbAppleLogin = mWebViewInfo.getBoolean("joyple_webview_apple_login", false);
            JoypleLogger.d(TAG + "isAppleLogin : " + mbAppleLogin);
            // The key spellings here must match whatever the sender put in the intent.
            mbEnableBackBtn = mWebViewInfo.getBoolean("joyple_webview_enable_back_buttion", true);
            mbEnableExitBtn = mWebViewInfo.getBoolean("joyple_webview_enable_exit_buttion", true);

        }

        initViewSetting();
        initListener();

        showProgress();
        startTimeTask();
    }

    /**
     * Uses DARK when there is no auth info, otherwise the theme from the auth info. It needs
     * mBtnBackImg and mBtnCloseImg bound, so it runs at the end of initViewSetting.
     */
    public void setTheme() {

        ThemeColors colors;
        if(JoypleGameInfoManager.GetInstance().getJoypleAuthInfo() == null){
            colors = JoypleThemeType.getThemeColors(JoypleThemeType.DARK, WebViewBaseActivity.this);
        }else{
            colors = JoypleThemeType.getThemeColors(JoypleGameInfoManager.GetInstance().getJoypleAuthInfo().getTheme(), WebViewBaseActivity.this);
        }
        mBtnBackImg.setBackgroundResource(colors.getWebViewBackImage());
        mBtnCloseImg.setBackgroundResource(colors.getWebViewCloseImage());
    }

    /**
     * The single close path. It clears the cache, hides the dialog and cancels the timer before
     * finish, so neither the dialog nor the timer outlives the page.
     */
    private void doWebviewClose() {

        if (mWebView != null) {
            mWebView.clearCache(true);
        }
        hideProgress();
        stopTimeTask();
        WebViewBaseActivity.this.finish();

    }

    /**
     * The back button walks the page history. Both close buttons stop loading, report any payment
     * key as a cancel, and close.
     */
    private void initListener() {

        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == mBtnBack.getId()) {
                    mWebView.goBack();
                } else if (v.getId() == mBtnClose.getId() || v.getId() == mBtnNavigationClose.getId()) {
                    if (mWebView != null) {
                        mWebView.stopLoading();
                    }
                    if (!TextUtils.isEmpty(mPaymentKey)) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("payment_key", mPaymentKey);
                        setResult(RESULT_CANCELED, resultIntent);
                    }
                    closeWebview(WebViewBaseActivity.this);
                }
            }
        };

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting only on ACTION_UP handles each press once, and returning true consumes
                // it. The hardware back key therefore closes the page instead of going back in
                // history.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mWebView != null) {
                        mWebView.stopLoading();
                    }
                    if (!TextUtils.isEmpty(mPaymentKey)) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("payment_key", mPaymentKey);
                        setResult(RESULT_CANCELED, resultIntent);
                    }
                    closeWebview(WebViewBaseActivity.this);
                    return true;
                }
                return false;
            }
        });

        mBtnClose.setOnClickListener(mClickListener);
        mBtnBack.setOnClickListener(mClickListener);
        mBtnNavigationClose.setOnClickListener(mClickListener);

    }

    /**
     * Binds views, sets top bar and button visibility, configures the web view, and shows the
     * not-found layout for an invalid URL.
     */
    private void initViewSetting() {

        mLayoutTopNavigation = (RelativeLayout) findViewById(JR.id("joyple_webview_topbar_navigation_layout"));
        mLayoutTop = (RelativeLayout) findViewById(JR.id("joyple_webview_topbar_layout"));
        mLayoutNotFound = (RelativeLayout) findViewById(JR.id("joyple_webview_not_found"));
        mTxtTitle = (TextView) findViewById(JR.id("joyple_webview_topbar_navigation_title"));
        mBtnNavigationClose = (RelativeLayout) findViewById(JR.id("joyple_webview_topbar_navigation_close_btn"));
        mBtnBack = (RelativeLayout) findViewById(JR.id("webview_back"));
        mBtnClose = (RelativeLayout) findViewById(JR.id("webview_close"));
        mBtnBackImg = findViewById(JR.id("webview_back_iv"));
        mBtnCloseImg = findViewById(JR.id("webview_close_iv"));

        mWebView = (WebView) findViewById(JR.id("joyple_webview_content"));
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Everything starts hidden. For example, an empty title with the loading bar off shows the
        // top bar now. An empty title with the loading bar on leaves it for hideProgress to show.
        mLayoutTop.setVisibility(View.GONE);
        mBtnBack.setVisibility(View.GONE);
        mBtnClose.setVisibility(View.GONE);


        if (TextUtils.isEmpty(mTitle)) {
            mLayoutTopNavigation.setVisibility(View.GONE);
            if(!mbEnableLoadingBar)
                mLayoutTop.setVisibility(View.VISIBLE);
        } else {
            mLayoutTopNavigation.setVisibility(View.VISIBLE);
            mTxtTitle.setText(mTitle);
        }

        // The back button stays hidden here; onPageFinished shows it once there is history and it
        // is enabled.
        if(mbEnableExitBtn)
            mBtnClose.setVisibility(View.VISIBLE);

        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAllowFileAccess(true);
        // Blocks plain HTTP resources inside an HTTPS page.
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // The client forwards page start, finish and error callbacks to mWebEventListener.
        mWebView.setWebViewClient(new JoypleWebClient(this, mWebEventListener));

        mWebView.setWebChromeClient(new JoypleWebChromeClient(this, mWebView));

        /** Define javascript Interface **/
        mWebView.addJavascriptInterface(new JoypleAndroidBridge(), "JoypleData");

        // Example: an empty mUrl throws MalformedURLException inside isValidURL, so the web view
        // is hidden and the not-found layout is shown.
        if (!isValidURL(mUrl)) {
            JoypleLogger.d(TAG + "url empty or not valid!!");
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
            if (mLayoutNotFound != null) {
                mLayoutNotFound.setVisibility(View.VISIBLE);
            }
        }

        // Runs after the button images are bound.
        setTheme();
    }

    /* Creating a new class for a JavaScript interface */
    public class JoypleAndroidBridge {
        /**
         * The web view calls bridge methods on a thread of its own. The message is parsed into
         * action data, and actionRun posts it to the main thread.
         */
        @JavascriptInterface
        public void joypleResponse(String message) {
            JoypleLogger.d(TAG + "Android Bridge : " + message);
            handleAction(WebViewBaseActivity.this, new JoypleWebActionData(message));
        }

        /**
         * A null value closes with no result. Otherwise the value must split on ':' into exactly
         * two non-empty parts, for example "a:b", for it to be returned as Token with the login
         * type as result code. "a:" splits to one part and ":b" has an empty first part, so both
         * close with no result.
         */
        @JavascriptInterface
        public void setMessage(final String appleTokenValue) {
            mWebViewHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(appleTokenValue == null){
                        closeWebview(WebViewBaseActivity.this);
                        return;
                    }
                    String[] tokenInfo = appleTokenValue.split(":");
                    if (tokenInfo.length == 2 && !TextUtils.isEmpty(tokenInfo[0]) && !TextUtils.isEmpty(tokenInfo[1])) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("Token", appleTokenValue);
                        setResult(AuthType.APPLE.getLoginType(), resultIntent);
                    }
                    closeWebview(WebViewBaseActivity.this);
                }
            });
        }
    }

    /**
     * Handles page events from the web view client and toggles between the page and the not-found
     * layout.
     */
    protected JoypleWebClient.WebEventListener mWebEventListener = new JoypleWebClient.WebEventListener() {
        @Override
        public void onPageFinished(WebView view, String url) {
            JoypleLogger.d(TAG + "setWebViewClient onPageFinished(), url : " + url);

            // Only the first finished page triggers onFirstPageFinished. Later navigations just
            // refresh the back button.
            if (!isViewOpened(WebViewBaseActivity.this)) {
                setViewOpened(WebViewBaseActivity.this, true);

                onFirstPageFinished();
            }
            if(mWebView != null) {
                // The back button is hidden first, then shown again only when there is history and
                // back is enabled.
                getBtnBack(WebViewBaseActivity.this).setVisibility(View.GONE);
                if (mWebView.canGoBack() && mbEnableBackBtn) {
                    getBtnBack(WebViewBaseActivity.this).setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            JoypleLogger.d(TAG + "setWebViewClient onPageStarted() URL : " + url);
        }

        // The first error ends the loading state. The not-found layout replaces the page only when
        // the failing URL is the main URL, so a failed subresource leaves the page visible.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            JoypleLogger.d(TAG + "onReceivedError, errorCode : %d, errorMsg : %s, url : %s", errorCode, description, failingUrl);

            if (!isViewOpened(WebViewBaseActivity.this)) {
                hideProgress();
                stopTimeTask();
                setViewOpened(WebViewBaseActivity.this, true);
            }

            if (mUrl.equals(failingUrl)) {
                if (mWebView != null) {
                    mWebView.setVisibility(View.GONE);
                }
                if (mLayoutNotFound != null) {
                    mLayoutNotFound.setVisibility(View.VISIBLE);
                }
                if (mLayoutTop != null) {
                    mLayoutTop.setVisibility(View.VISIBLE);
                }
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            JoypleLogger.d(TAG + "setWebViewClient onReceivedHttpError, statusCode : %d , reasonPhrase : %s", errorResponse.getStatusCode(),errorResponse.getReasonPhrase());

            if (!isViewOpened(WebViewBaseActivity.this)) {
                hideProgress();
                stopTimeTask();
                setViewOpened(WebViewBaseActivity.this, true);
            }
            // Requests for other URLs, and any request while mbAppleLogin is set, change nothing
            // beyond the first-open handling above.
            if (mbAppleLogin || !mUrl.equals(request.getUrl().toString())) { return; }

            JoypleLogger.d(TAG + "Webview Http Error : %d, url : %s", errorResponse.getStatusCode(), request.getUrl().toString());
            // Only 404 and 500 swap in the not-found layout. A 403 on the main URL, for example,
            // leaves the page as it is.
            if (errorResponse.getStatusCode() == HttpsURLConnection.HTTP_NOT_FOUND || errorResponse.getStatusCode() == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
                if (mWebView != null) {
                    mWebView.setVisibility(View.GONE);
                }
                if (mLayoutNotFound != null) {
                    mLayoutNotFound.setVisibility(View.VISIBLE);
                }
                if (mLayoutTop != null) {
                    mLayoutTop.setVisibility(View.VISIBLE);
                }
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            JoypleLogger.d(TAG + "onReceivedError2, errorCode : " + error.getErrorCode() + ", msg : " + error.getDescription());

        }
    };

    /**
     * Posted to mWebViewHandler so bridge calls from the web view's thread reach views on the main
     * thread. Data with no action type is ignored.
     */
    private void actionRun(JoypleWebActionData _data) {
        mWebViewHandler.post(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void run() {
                if (_data.getActionType() == null) {
                    return;
                }

                switch (_data.getActionType()) {
                    case change_auth_type:
                        // A missing auth_type reads as -1, and any negative value leaves the
                        // stored login type unchanged.
                        int authType = _data.getParam().optInt("auth_type", -1);

                        if (authType >= 0) {
                            JoypleSharedPreferenceManager.setLoginType(JoypleGameInfoManager.GetInstance().getMainContext(), AuthType.valueOf(authType));
                        }

                        break;
                    case send_data:
                        // optString gives "" when the key is absent, which TextUtils.isEmpty
                        // treats as no payment key on close.
                        setPaymentKey(WebViewBaseActivity.this, _data.getParam().optString("payment_key"));
                        break;
                    case webview_close:
                        closeWebview(WebViewBaseActivity.this);
                        break;

                    case pg_complete:
                        // A completed payment returns RESULT_FIRST_USER with success true and the
                        // key, then closes.
                        String payment_key = _data.getParam().optString("payment_key");
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("success", true);
                        resultIntent.putExtra("payment_key", payment_key);
                        setResult(RESULT_FIRST_USER, resultIntent);
                        closeWebview(WebViewBaseActivity.this);

                        break;
                    case pg_fail:
                        // optInt gives 0 when error_code is absent, so a failure can be reported
                        // with code 0.
                        int errorCode = _data.getParam().optInt("error_code");
                        String errorType = _data.getParam().optString("error_type");
                        Intent resultIntent2 = new Intent();
                        resultIntent2.putExtra("success", false);
                        resultIntent2.putExtra("error_code", errorCode);
                        resultIntent2.putExtra("error_type", errorType);
                        setResult(RESULT_FIRST_USER, resultIntent2);
                        closeWebview(WebViewBaseActivity.this);
                        break;
                    case cellPhone_verify:
                    case paycoUser_verify:
                    case paycoUser_withdraw:
                    case paycoUser_exchage_credit:
                        // The result carries success and, on failure, the error code and message.
                        // The page closes only when the data asks for it.
                        Intent resultIntent3 = getResultIntent(_data);
                        setResult(RESULT_FIRST_USER, resultIntent3);

                        if (_data.isCloseWebView()) {
                            closeWebview(WebViewBaseActivity.this);
                        }

                        break;
                    case webview_button:
                        // Absent values default to 1, and any value other than 1 disables the
                        // button. For example, back=0 hides the back button. back=1 with no
                        // history leaves its visibility unchanged.
                        mbEnableBackBtn = _data.getParam().optInt("back", 1) == 1 ? true : false;
                        mbEnableExitBtn = _data.getParam().optInt("close", 1) == 1 ? true : false;
                        if(mbEnableBackBtn) {
                            if (mWebView.canGoBack())
                                getBtnBack(WebViewBaseActivity.this).setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            getBtnBack(WebViewBaseActivity.this).setVisibility(View.GONE);
                        }

                        if(mbEnableExitBtn) {
                            getBtnClose(WebViewBaseActivity.this).setVisibility(View.VISIBLE);
                        }
                        else {
                            getBtnClose(WebViewBaseActivity.this).setVisibility(View.GONE);
                        }
                        break;
                    // Lets the page end the loading state before the five-second timer does.
                    case webview_loading_close:
                        hideProgress();
                        stopTimeTask();
                        break;
                }
            }
        });
    }

    private boolean isValidURL(String urlString) {
        try {
            URL url = new URL(urlString);
            url.toURI();
            return true;
        } catch (MalformedURLException | URISyntaxException exception) {
            return false;
        }
    }

    @NonNull
    private Intent getResultIntent(JoypleWebActionData data) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("success", data.isSuccess());

        if (!data.isSuccess()) {
            resultIntent.putExtra("error_code", data.getErrorCode());
            resultIntent.putExtra("error_type", data.getErrorMsg());
        }
        return resultIntent;
    }

    /**
     * A one-shot hide after 5000 ms, run on the Timer's own thread. Nothing is scheduled when the
     * loading bar is off or a timer already exists.
     */
    private void startTimeTask() {
        if (!mbEnableLoadingBar)
            return;

        if (mTimer != null)
            return;

        TimerTask timertask = new TimerTask() {
            public void run() {
                hideProgress();
            }
        };

        mTimer = new Timer();
        mTimer.schedule(timertask, 5000);
    }

    /**
     * mTimer stays non-null after cancel, so startTimeTask will not schedule a new timer in this
     * activity.
     */
    public void stopTimeTask() {
        if (null != mTimer) {
            JoypleLogger.d(TAG + "stopTimeTask");
            mTimer.cancel();
        }
    }

    /**
     * Does nothing when the loading bar is off or a dialog is already showing. No dialog is
     * created while the activity is finishing.
     */
    public void showProgress() {
        if (!mbEnableLoadingBar)
            return;

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            return;
        }

        if (!isFinishing()) {
            mLoadingDialog = JoypleLoadingManager.GetInstance().createJoypleLoadingDialog(WebViewBaseActivity.this, true);
            mLoadingDialog.show();
        }
    }

    /**
     * This can run on the timer thread. The top bar for untitled pages is therefore shown through
     * runOnUiThread, and a failure to dismiss is only logged.
     */
    public void hideProgress() {
        JoypleLogger.d(TAG + "hideProgress");
        if (mLoadingDialog == null)
            return;

        if (!mbEnableLoadingBar)
            return;

        if (TextUtils.isEmpty(mTitle)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        mLayoutTop.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        try {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            JoypleLogger.d(TAG + "dismiss error : " + e);
        }
    }

    // Pushes the top bar and the web view below the display cutout.
    private void getDisplayCutOut() {
        // topInset is the cutout's safe top inset in pixels. For example, an inset of 80 gives
        // both views an 80 top margin. With no cutout the margins stay as they are, and the insets
        // are passed on unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {

            DisplayCutoutCompat displayCutoutCompat = insets.getDisplayCutout();


            if (displayCutoutCompat != null) {

                int topInset = displayCutoutCompat.getSafeInsetTop();

                if (null != mLayoutTop) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLayoutTop.getLayoutParams();
                    layoutParams.topMargin = topInset;
                    mLayoutTop.setLayoutParams(layoutParams);
                }

                if (null != mWebView) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                    layoutParams.topMargin = topInset;
                    mWebView.setLayoutParams(layoutParams);
                }


            }
            return insets;
        });
    }

    /**
     * Static accessors let code holding a WebViewBaseActivity read or change its private views and
     * state.
     */
    public static RelativeLayout getBtnClose(WebViewBaseActivity webViewBaseActivity) {
        return webViewBaseActivity.mBtnClose;
    }

    public static boolean isViewOpened(WebViewBaseActivity webViewBaseActivity) {
        return webViewBaseActivity.mbViewOpened;
    }

    public static void setViewOpened(WebViewBaseActivity webViewBaseActivity, boolean opened) {
        webViewBaseActivity.mbViewOpened = opened;
    }

    /**
     * External close requests share doWebviewClose, so they also clear the cache, hide progress
     * and cancel the timer.
     */
    public static void closeWebview(WebViewBaseActivity webViewBaseActivity) {
        webViewBaseActivity.doWebviewClose();
    }

    public static RelativeLayout getLayoutTop(WebViewBaseActivity webViewBaseActivity) {
        return webViewBaseActivity.mLayoutTop;
    }

    public static RelativeLayout getLayoutNotFound(WebViewBaseActivity webViewBaseActivity) {
        return webViewBaseActivity.mLayoutNotFound;
    }

    public static Intent buildResultIntent(WebViewBaseActivity webViewBaseActivity, JoypleWebActionData joypleWebActionData) {
        return webViewBaseActivity.getResultIntent(joypleWebActionData);
    }

    /**
     * Entry point for action data parsed elsewhere. It reaches the same posted dispatch as the
     * bridge.
     */
    public static void handleAction(WebViewBaseActivity webViewBaseActivity, JoypleWebActionData joypleWebActionData) {
        webViewBaseActivity.actionRun(joypleWebActionData);
    }

    public static String getPaymentKey(WebViewBaseActivity webViewBaseActivity) {
        return webViewBaseActivity.mPaymentKey;
    }

    public static void setPaymentKey(WebViewBaseActivity webViewBaseActivity, String paymentKey) {
        webViewBaseActivity.mPaymentKey = paymentKey;
    }

    public static RelativeLayout getBtnBack(WebViewBaseActivity webViewBaseActivity) {
        return webViewBaseActivity.mBtnBack;
    }

    public static RelativeLayout getBtnNavigationClose(WebViewBaseActivity webViewBaseActivity) {
        return webViewBaseActivity.mBtnNavigationClose;
    }


}
