/*
 * Tracks whether the app is in the foreground by counting started activities through
 * application-wide activity lifecycle callbacks, and forwards resume and pause events to listeners
 * registered per activity class name. init must run first: it registers the callbacks once,
 * records the first activity's name and counts that activity as already running. Stops lower the
 * count and mark the app as background when it reaches 0. Destroying an activity with the first
 * activity's name shuts down the thread manager and stops the billing service. One shared instance
 * is reached through getInstance.
 */
package com.galvano.platform.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvano.platform.billing.JoypleBillingService;
import com.galvano.platform.common.core.JoypleThreadManager;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class JoypleLifeCycleManager {

    private static final String TAG = JoypleUtil.GetClassTagName(JoypleLifeCycleManager.class);

    public enum AppStatus {
        BACKGROUND,
        FOREGROUND
    }
    /**
     * Guards init so the callbacks are registered and the counters set at most once, even if init
     * is called again or from two threads.
     */
    private final AtomicBoolean REGISTER_ACTIVITY_LIFECYCLED = new AtomicBoolean(false);

    private final HashMap<String, ActivityLifeCycleListener> mActivityLifeCycleListeners = new HashMap<>();
    /**
     * Class name of the activity passed to init. Both the start skipping and the shutdown on
     * destroy match against it by name only, so any instance of the same class matches.
     */
    private String mFristActivityName;
    private boolean mFristStart;
    /**
     * Number of started activities not yet stopped. Example: init on A sets 1, A's first start is
     * skipped, B starts (2), A stops (1), B stops (0) and the status becomes BACKGROUND.
     */
    private int mRunning;
    /**
     * Time of init in microseconds, which is the millisecond clock value times 1,000; it is only
     * written and logged here.
     */
    private long mFirstTime;
    /**
     * Null until init runs, which isForeground reports as not foreground.
     */
    private AppStatus mAppStatus;
    private final Application.ActivityLifecycleCallbacks mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            JoypleLogger.d(TAG + "onActivityCreated : " + mRunning+ " ( Android Name : "+ activity.getLocalClassName() + ") ");

        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            // init already counted the first activity as running, so its first start after init is
            // skipped to avoid counting it twice. A stop seen before that start clears mFristStart.
            if (mFristStart && mFristActivityName.equals(activity.getLocalClassName())) {

                long timeStamp = System.currentTimeMillis();
                timeStamp = TimeUnit.MILLISECONDS.toMicros(timeStamp);

                JoypleLogger.d(TAG + "onActivityStarted Time : " + timeStamp);
                mFristStart = false;
                return;
            }

            // Any other start, including a later start of the first activity, is counted and puts
            // the app in the foreground.
            mRunning = mRunning + 1;
            mAppStatus = AppStatus.FOREGROUND;
            JoypleLogger.d(TAG + "onActivityStarted : " + mRunning + ", " + mAppStatus+ " ( Android Name : "+ activity.getLocalClassName() + ") ");
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            String activityName = activity.getLocalClassName();
            // Listeners are looked up by local class name, so every instance of an activity class
            // shares the one listener stored for that class.
            ActivityLifeCycleListener activityLifeCycleListener = mActivityLifeCycleListeners.get(activityName);
            if(activityLifeCycleListener != null) {
                activityLifeCycleListener.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            String activityName = activity.getLocalClassName();
            ActivityLifeCycleListener activityLifeCycleListener = mActivityLifeCycleListeners.get(activityName);
            if(activityLifeCycleListener != null) {
                activityLifeCycleListener.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            // Each counted start is paired with a stop. When the count drops to 0, no activity is
            // visible and the app is treated as background.
            // A stop before the skipped start means the init activity was already started.
            mFristStart = false;
            mRunning = mRunning - 1;
            if(mRunning == 0) {
                mAppStatus = AppStatus.BACKGROUND;
            }
            JoypleLogger.d(TAG + "onActivityStopped : " + mRunning+ ", " + mAppStatus+ " ( Android Name : "+ activity.getLocalClassName() + ") ");
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            JoypleLogger.d(TAG + "onActivityDestroyed %s", activity.getLocalClassName());

            // Because the match is by class name, destroying any instance of the first activity's
            // class ends the background thread work and the billing service.
            if (mFristActivityName.equals(activity.getLocalClassName())) {
                JoypleLogger.d(TAG + "%s", "onDestroy()");
                JoypleThreadManager.GetInstance().shutdown();
                JoypleBillingService.GetInstance().stopService();
            }
        }
    };

    /**
     * 생명주기 체크를 원하는 액티비티에 대해 추가한다.
     *
     * @param activity
     * @param listener
     */
    public void addActivityLifeCycleListener(Activity activity, ActivityLifeCycleListener listener) {

        // A second call for the same activity class replaces the earlier listener.
        mActivityLifeCycleListeners.put(activity.getLocalClassName(), listener);
    }

    /**
     * 초기화
     *
     * @param activity
     */
    public void init(Activity activity) {

        // compareAndSet lets only the first caller register the callbacks; later calls leave all
        // state untouched.
        if(REGISTER_ACTIVITY_LIFECYCLED.compareAndSet(false, true))
        {
            activity.getApplication().registerActivityLifecycleCallbacks(mLifecycleCallbacks);
            mFristActivityName = activity.getLocalClassName();
            mFristStart = true;
            // The activity passed in is taken as already started, so it counts as one running
            // activity before its own start callback arrives.
            mRunning = 1;
            mAppStatus = AppStatus.FOREGROUND;

            mFirstTime = System.currentTimeMillis();
            mFirstTime = TimeUnit.MILLISECONDS.toMicros(mFirstTime);

            JoypleLogger.d(TAG + "Create Time : " + mFirstTime);
        }
    }

    /**
     * 현재 Foreground 상태인지 확인한다.
     *
     * @return
     */
    public boolean isForeground() {

        if(mAppStatus == null) {
            return false;
        }

        // Any status other than BACKGROUND counts as foreground.
        return mAppStatus != AppStatus.BACKGROUND;
    }

    public interface ActivityLifeCycleListener
    {
        void onActivityResumed(Activity activity);
        void onActivityPaused(Activity activity);
    }

    //region [Singleton Class]
    public static JoypleLifeCycleManager getInstance() {
        return JoypleLifeCycleManagerHolder.instance;
    }

    /**
     * The holder class creates the instance on the first getInstance call, relying on the JVM's
     * class initialization for one-time setup.
     */
    public static final class JoypleLifeCycleManagerHolder {
        public static JoypleLifeCycleManager instance = new JoypleLifeCycleManager();

        private JoypleLifeCycleManagerHolder() {}
    }
    //endregion
}
