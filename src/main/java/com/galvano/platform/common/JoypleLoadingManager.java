/*
 * Shows a non-cancelable animated loading dialog over an activity and keeps a show/hide count per
 * activity class name, so nested show and hide calls share one dialog. showProgress and
 * hideProgress post their work to the activity's UI thread. An entry is created there on the first
 * show and dropped once its count falls to zero or below. initialize reads a manifest meta-data
 * switch that, together with setRunJoypleUI, decides whether showProgress does anything. clear
 * forces every dialog closed and empties the map.
 */
package com.galvano.platform.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.galvano.platform.R;
import com.galvano.platform.account.JoypleAuthInfo;
import com.galvano.platform.account.JoypleThemeType;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *  JoypleLoading
 *  Use
 *  1. The loading bar is enabled by default. It can be disabled by setting
 *     "joyple:enable_loading_bar" to false in the Meta-data Tag in AndroidManifest.xml.
 *  2. If "joyple:enable_loading_bar" Value is false
 *     the Loading bar is only shown after setRunJoypleUI(true) is called.
 */
public class JoypleLoadingManager {

    private static final String TAG =  JoypleUtil.GetClassTagName(JoypleLoadingManager.class);

    /**
     * Keyed by activity local class name. showProgress and hideProgress change it on the UI
     * thread, while isLoading and clear use it directly on the caller's thread.
     */
    private final Map<String, JoypleLoadingInfo> mJoypleLoadings  = new HashMap<>();
    /**
     * Defaults to true, so loading shows unless the manifest switch turns it off.
     */
    private boolean                              mbEnableLoading = true;
    private boolean                              mbRunJoypleUI     = false;

    private JoypleLoadingManager() {

    }

    //region [Joyple Loading]
    public JoypleLoadingDialog createJoypleLoadingDialog(Context context, boolean bIsFocusAble) {
        return new JoypleLoadingDialog(context, bIsFocusAble);
    }
    //endregion

    /**
     * Loading 을 Run 한다.
     *
     * @param activity
     */
    public void showProgress(Activity activity) {
        if(activity == null) {
            return;
        }

        // Loading is skipped only when both the manual flag and the manifest switch are false;
        // either one being true lets it run.
        if(!mbRunJoypleUI && !mbEnableLoading) {
            return;
        }

        try {
            // The dialog must be created and shown on the UI thread, so the lookup and the count
            // change run there too.
            activity.runOnUiThread(() -> {
                JoypleLoadingInfo joypleLoadingInfo = mJoypleLoadings.get(activity.getLocalClassName());
                if(joypleLoadingInfo == null) {
                    joypleLoadingInfo = new JoypleLoadingInfo(activity);
                    mJoypleLoadings.put(activity.getLocalClassName(), joypleLoadingInfo);
                }

                joypleLoadingInfo.showProgress();
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 현재 Loading 중인지 확인한다.
     *
     * @param activity
     * @return
     */
    public boolean isLoading(Activity activity) {

        // Unlike show and hide, this reads the map on the calling thread and has no null check on
        // the activity.
        JoypleLoadingInfo joypleLoadingInfo = mJoypleLoadings.get(activity.getLocalClassName());
        if(joypleLoadingInfo == null) {
            return false;
        }

        return joypleLoadingInfo.isShowing();
    }

    /**
     * Loading 을 중단한다.
     *
     * @param activity
     */
    public void hideProgress(Activity activity) {
        if(activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            JoypleLoadingInfo joypleLoadingInfo = mJoypleLoadings.get(activity.getLocalClassName());

            if(joypleLoadingInfo == null) {
                JoypleLogger.d(TAG + " Error not find Activity : " + activity.getLocalClassName());
                return;
            }

            joypleLoadingInfo.hideProgress();
            // The entry is removed once its count reaches zero or below, so the next show builds a
            // fresh dialog.
            if(joypleLoadingInfo.isDelete()) {
                mJoypleLoadings.remove(activity.getLocalClassName());
            }
        });
    }

    public boolean getRunJoypleUI() {
        return mbRunJoypleUI;
    }

    /**
     * 수동으로 loading ui 를 실행, 중단 할 것인지 여부를 설정한다.
     *
     * @param bRunJoypleUI
     */
    public void setRunJoypleUI(boolean bRunJoypleUI) {
        mbRunJoypleUI = bRunJoypleUI;
    }

    /**
     * Joyple LoadingBar 를 초기화 한다.
     *
     * @param context
     */
    public void initialize(final Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // When the key or the whole meta-data bundle is missing, the default true is kept.
            if (appInfo.metaData != null && appInfo.metaData.containsKey("joyple:enable_loading_bar")) {
                mbEnableLoading = appInfo.metaData.getBoolean("joyple:enable_loading_bar");
            }
        } catch (PackageManager.NameNotFoundException e) {
            JoypleLogger.d(TAG + " Could not get package name " + e);
        }

        JoypleLogger.d(TAG + "Joyple Loading Enable : " + mbEnableLoading);
    }


    /**
     * Loading 정보를 정리한다.
     */
    public void clear() {

        JoypleLogger.d(TAG + " clear all loading dialogs");

        for(JoypleLoadingInfo joypleLoadingInfo : mJoypleLoadings.values()) {
            if(joypleLoadingInfo != null) {
                // Hides repeatedly until the count is zero or below. A count of 3 takes three
                // calls, and a count already at 0 takes one call and ends at -1. These dismissals
                // run on the calling thread instead of being posted to the UI thread.
                do {
                    joypleLoadingInfo.hideProgress();
                } while(!joypleLoadingInfo.isDelete());
            }
        }

        mJoypleLoadings.clear();
    }

    public static class JoypleLoadingDialog extends Dialog {

        private Context mContext;
        boolean mbIsFocusAble;

        public JoypleLoadingDialog(Context context, boolean bIsFocusAble) {
            super(context);
            mContext = context;
            mbIsFocusAble = bIsFocusAble;
            // The dialog cannot be closed by the back key or an outside tap.
            this.setCancelable(false);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background leaves only the animated image visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The layout and view ids are resolved by name at runtime through JR instead of R
            // constants.
            final int custom_progress =  JR.layout("custom_progress");
            setContentView(custom_progress);
            final int iv_progress = JR.id("iv_progress");

            ImageView cubesLoadingImage = findViewById(iv_progress);

            JoypleAuthInfo authInfo = JoypleGameInfoManager.GetInstance().getJoypleAuthInfo();
            // The theme comes from the current auth info, falling back to DARK when none is set.
            cubesLoadingImage.setBackgroundResource(JoypleThemeType.getThemeColors(authInfo == null ? JoypleThemeType.DARK : authInfo.getTheme(), getContext()).getProgressImage());
            Animation cubesLoading = AnimationUtils.loadAnimation(getContext(), R.anim.progress_style);
            cubesLoadingImage.startAnimation(cubesLoading);

        }

        @Override
        public void show() {
            Window window = getWindow();
            if(window == null) {
                super.show();
                return;
            }

            // The window is shown while not focusable. For a focusable dialog, the activity's
            // system UI visibility flags are copied to it before focus is enabled, so the dialog
            // keeps the activity's system bar state.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();

            if(mbIsFocusAble == true) {
                // mContext must be an Activity here because it is cast. JoypleLoadingInfo always
                // passes one, but createJoypleLoadingDialog accepts any Context.
                window.getDecorView().setSystemUiVisibility(
                        ((Activity)mContext).getWindow().getDecorView().getSystemUiVisibility()
                );

                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    public class JoypleLoadingInfo
    {
        private JoypleLoadingDialog joypleLoadingDialog;
        private String activityName;
        /**
         * Pending shows minus hides. It drops below zero when hide is called more often than show.
         */
        private int    loadingCnt;

        public JoypleLoadingInfo(Activity activity) {

            joypleLoadingDialog = new JoypleLoadingDialog(activity, true);
            activityName = activity.getLocalClassName();
            loadingCnt = 0;
        }

        public void showProgress() {

            loadingCnt++;
            JoypleLogger.d(TAG + "[ " + activityName + " ] showProgress loadingCnt : " + loadingCnt);

            // While the dialog is up, nested shows only raise the count. The first show, or any
            // show after the dialog was closed elsewhere, calls show again.
            if(loadingCnt > 1 && joypleLoadingDialog.isShowing())
            {
                return;
            }

            joypleLoadingDialog.show();
        }

        public void hideProgress() {
            loadingCnt--;
            JoypleLogger.d(TAG + "[ " + activityName + " ] hideProgress loadingCnt : " + loadingCnt);
            // The dialog closes only when the count reaches zero or below; for example, two shows
            // followed by two hides close it on the second hide.
            if(loadingCnt <= 0) {

                if(loadingCnt < 0) {
                    JoypleLogger.d(TAG + "loadingCnt < 0, Make sure it is called multiple times");
                }

                if(joypleLoadingDialog.isShowing()) {
                    joypleLoadingDialog.dismiss();
                }
            }
        }

        public boolean isDelete() {
            return loadingCnt <= 0;
        }

        public boolean isShowing() {
            return joypleLoadingDialog.isShowing();
        }
    }

    /**
     * Holds the single instance, and the private constructor keeps other code from creating more.
     */
    public static class JoypleLoadingManagerHolder {
        public static final JoypleLoadingManager INSTANCE = new JoypleLoadingManager();

        private JoypleLoadingManagerHolder() {}
    }

    public static JoypleLoadingManager GetInstance() {
        return JoypleLoadingManagerHolder.INSTANCE;
    }
}
