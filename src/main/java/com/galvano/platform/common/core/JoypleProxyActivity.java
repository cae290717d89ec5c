/*
 * Runs a caller-supplied piece of UI work inside a short-lived proxy Activity and forwards that
 * Activity's lifecycle callbacks to a listener. A caller pushes a request (an optional intent plus
 * a listener) onto a static stack and starts the proxy. The proxy's onCreate pops the newest
 * request, calls the listener's onCreate, and launches the intent for a result if there is one.
 * Resume, new-intent, activity-result and permission-result callbacks are forwarded; all but
 * resume then finish the proxy. The nested base classes supply empty defaults, and the custom-tab
 * listener opens a URL and turns either a scheme callback or a return without one into a single
 * result.
 */
package com.galvano.platform.common.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;

import com.galvano.platform.account.JoypleSession;
import com.galvano.platform.common.JoypleErrorCode;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.internal.net.http.HttpRequest;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.DeviceUtilsManager;
import com.galvano.platform.common.utils.JoypleUtil;

import java.util.ArrayDeque;
import java.util.Deque;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 행위를 처리 할 수 있는 프락시 클래스
 */

public class JoypleProxyActivity extends Activity {
    private static final String TAG = JoypleUtil.GetClassTagName(JoypleProxyActivity.class);

    /**
     * Shared by every proxy instance and served last-in first-out, so the request pushed most
     * recently is the one the next onCreate takes; it is set to null when emptied and created
     * again on the next push.
     */
    private static Deque<JoypleActivityRequest> ACTIVITY_LISTENER_STACK;
    /**
     * Incremented just before each launch, so each proxy instance starts counting from 1.
     */
    private int mRequestCode = 0;
    /**
     * Taken from the popped request; it stays null if onCreate found no request, in which case the
     * forwarded callbacks are skipped but finish() still runs.
     */
    private ActivityEventListener _mActivityEventListener;

    public static void RunJoypleActivity(@NonNull Activity activity, ActivityEventListener activityListener) {
        RunJoypleActivity(activity, null, activityListener);
    }

    public interface ActivityEventListener {
        void onCreate(Activity activity, @Nullable Bundle savedInstanceState);

        void onResume();

        void onNewIntent(Intent intent);

        void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Leaves onCreate, onActivityResult and onRequestPermissionsResult to subclasses.
     */
    public abstract static class ActivityDefaultListener implements ActivityEventListener {
        @Override
        public void onResume() {

        }

        @Override
        public void onNewIntent(Intent intent) {
        }
    }

    /**
     * Used with no request intent: the listener itself launches the tab from onCreate, so only the
     * resume and new-intent callbacks matter.
     */
    public abstract static class ActivityCustomTabListener implements ActivityEventListener {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        @Override
        public void onNewIntent(Intent intent) {
            JoypleLogger.d("JoypleProxyActivity onNewIntent called" + intent);
        }

        private Activity mActivity;
        private int mResumeCount = 0;
        /**
         * Whichever of the scheme callback or the cancel runnable runs first sets this flag, and
         * the other then returns early, so onCustomTabResult fires at most once per listener.
         */
        private boolean mIsResultDelivered = false;
        private static final long CANCEL_DELAY_MS = 500;
        /**
         * Posts to the main looper so the cancel runnable runs on the UI thread alongside the
         * lifecycle callbacks.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        /**
         * Closes the proxy first, then reports a CLIENT_USER_CANCELED failure to the subclass.
         */
        private final Runnable mCancelRunnable = () -> {
            if (mIsResultDelivered) {
                return;
            }
            mIsResultDelivered = true;
            mActivity.finish();
            onCustomTabResult(JoypleResult.GetFailResult(JoypleErrorCode.CLIENT_USER_CANCELED, "User closed custom tab"));
        };

        public abstract Uri getCustomTabUri();

        public abstract void onCustomTabResult(JoypleResult<JSONObject> joypleResult);

        @Override
        public void onCreate(Activity activity, @Nullable Bundle savedInstanceState) {
            mActivity = activity;
            CustomTabsIntent builder = new CustomTabsIntent.Builder().build();
            // The browser-headers extra carries a Bundle of header names to values, here built by
            // getHeader.
            builder.intent.putExtra("com.android.browser.headers", getHeader());
            builder.launchUrl(mActivity, getCustomTabUri());
            JoypleSchemeManager.setSchemeListener((joypleResult) -> {
                // Removing the pending cancel first keeps a cancel that was queued on the second
                // resume from firing after a real result.
                mHandler.removeCallbacks(mCancelRunnable);
                if (mIsResultDelivered) {
                    return;
                }
                mIsResultDelivered = true;
                onCustomTabResult(joypleResult);
                // 인텐트객체를 새로생성하여 기존 처리하는 intent와 분리함
                Intent restartIntent = new Intent(mActivity, mActivity.getClass());
                // With CLEAR_TOP and SINGLE_TOP the existing proxy comes back to the front of its
                // task and receives onNewIntent, which finishes it.
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(restartIntent);
            });
        }

        @Override
        public void onResume() {
            // Example: onCreate launches the tab and resume 1 follows; the user presses back and
            // resume 2 arrives with no result delivered, so the cancel fires 500 ms later unless a
            // scheme callback removes it first.
            mResumeCount++;
            // 2번째 onResume 이벤트에서는 아직 JoypleProxyActivity가 CustomTab을 위한 프로세스 , startActivity to CustomTab, 다시 JoypleProxyActivity로 돌아오는 프로세스 3단계임
            // 이때 CANCEL_DELAY_MS 시간동안 별도의 콜백이 없는 경우 사용리가 back prsess 로 리턴한걸로 판단
            if (mResumeCount == 2 && !mIsResultDelivered) {
                mHandler.postDelayed(mCancelRunnable, CANCEL_DELAY_MS);
            }
        }

        private Bundle getHeader() {
            // The fourth value passed to the helper is empty; the first three are the client
            // secret, the access token and the refresh token.
            String token = HttpRequest.createAuthorizationHeaderValues(new String[]{JoypleGameInfoManager.GetInstance().getClientSecret(),
                JoypleSession.getInstance().getAccessToken(), JoypleSession.getInstance().getRefreshToken(), ""});
            Bundle header = new Bundle();
            header.putString("Authorization", token);
            header.putString("Device-Info", DeviceUtilsManager.GetInstance().getEntireDeviceInfo());
            return header;
        }
    }

    /**
     * Suits callers that only need onActivityResult; onCreate and the permission callback do
     * nothing here.
     */
    public abstract static class ActivityListenerOnActivityResult extends ActivityDefaultListener {

        @Override
        public void onCreate(Activity mActivity, Bundle savedInstanceState) {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        }
    }

    /**
     * The push must happen before startActivity, because the new proxy's onCreate pops this
     * request.
     */
    public static void RunJoypleActivity(@NonNull Activity activity, Intent requestIntent, ActivityEventListener activityListener) {
        if (ACTIVITY_LISTENER_STACK == null) {
            ACTIVITY_LISTENER_STACK = new ArrayDeque<>();
        }
        ACTIVITY_LISTENER_STACK.push(new JoypleActivityRequest(requestIntent, activityListener));
        Intent intent = new Intent(activity, JoypleProxyActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Starts the screen and hands its answer to the callback: an "error" bundle of the result
     * (errorCode, errorMsg) as a failure, any other answer as success with the result intent.
     */
    public static void RunJoypleActivity(@NonNull Activity activity, Intent requestIntent, Function1<JoypleResult<Intent>, Unit> callback) {
        // The result code is ignored, so a cancelled result without an "error" bundle is still
        // reported as success.
        RunJoypleActivity(activity, requestIntent, new ActivityListenerOnActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                Bundle error = data == null ? null : data.getBundleExtra("error");
                callback.invoke(error == null ? JoypleResult.GetSuccessResult(data)
                        : JoypleResult.GetFailResult(error.getInt("errorCode", -500), error.getString("errorMsg", "CLIENT_ON_ERROR")));
            }
        });
    }

    public static class JoypleActivityRequest {
        private final Intent mIntent;
        private final ActivityEventListener _mActivityEventListener;

        public JoypleActivityRequest(Intent intent, ActivityEventListener activityListener) {
            this.mIntent = intent;
            this._mActivityEventListener = activityListener;
        }

        public Intent getIntent() {
            return mIntent;
        }

        public ActivityEventListener getJoypleActivityListener() {
            return _mActivityEventListener;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JoypleLogger.d(TAG + "Launching Joyple ProxyActivity");
        // If there is no pending request, the proxy stays open with a null listener until a
        // forwarded callback finishes it.
        if (ACTIVITY_LISTENER_STACK != null && !ACTIVITY_LISTENER_STACK.isEmpty()) {
            JoypleActivityRequest request = ACTIVITY_LISTENER_STACK.pop();
            _mActivityEventListener = request.getJoypleActivityListener();
            if (ACTIVITY_LISTENER_STACK.isEmpty()) {
                ACTIVITY_LISTENER_STACK = null;
            }

            // Runs before the intent launch, so a listener can start its own screen here, as the
            // custom-tab listener does.
            _mActivityEventListener.onCreate(this, savedInstanceState);
            Intent intent = request.getIntent();
            if (intent != null) {
                try {
                    // Request codes start at 1 for each proxy instance. A launch failure is
                    // logged and reported as a cancelled result carrying an "error" bundle.
                    startActivityForResult(intent, ++mRequestCode); // 요청 코드 증가 및 적용
                } catch (Exception e) {
                    JoypleLogger.d(TAG + e.getMessage());
                    // The increment ran before the call threw, so the failure is reported under
                    // the same request code; calling onActivityResult directly also finishes the
                    // proxy.
                    onActivityResult(mRequestCode, RESULT_CANCELED, new Intent().putExtra("error", new Bundle()));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume does not finish the proxy, because it must stay open while the launched screen or
        // tab is in front.
        if (_mActivityEventListener != null) {
            _mActivityEventListener.onResume();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (_mActivityEventListener != null) {
            _mActivityEventListener.onNewIntent(intent);
        }
        // This finish is how the custom-tab flow closes the proxy after its restart intent
        // arrives.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (_mActivityEventListener != null) {
            _mActivityEventListener.onActivityResult(requestCode, resultCode, data);
        }
        // Each proxy handles one result and then closes.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (_mActivityEventListener != null) {
            _mActivityEventListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        finish();
    }
}
