/*
 * Stand-in for the Naver Cafe (PLUG) community SDK (com.naver.glink.android.sdk), which no
 * registry here serves; its cafe service and screens are not rebuilt. It keeps the listeners it
 * is given, but opens no cafe screen, so the cafe never shows and no screenshot or recording is
 * ever made. Only the members that the app calls.
 */
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.util.Log;

public final class Glink {
    private static final String TAG = "Glink";

    public interface OnWidgetScreenshotClickListener {
        void onScreenshotClick();
    }

    public interface OnRecordFinishListener {
        void onRecordFinished(String path);
    }

    static OnWidgetScreenshotClickListener screenshotClickListener;
    static OnRecordFinishListener recordFinishListener;

    public static void init(Activity activity, String clientId, String clientSecret, int cafeId) {
    }

    public static void initGlobal(Activity activity, String consumerKey, int communityId) {
    }

    public static void setChannelCode(String channelCode) {
    }

    public static void setWidgetStartPosition(Activity activity, boolean isLeft, int heightPercentage) {
    }

    public static void setUseVideoRecord(Activity activity, boolean use) {
    }

    public static void setOnWidgetScreenshotClickListener(OnWidgetScreenshotClickListener listener) {
        screenshotClickListener = listener;
    }

    public static void setOnRecordFinishListener(OnRecordFinishListener listener) {
        recordFinishListener = listener;
    }

    public static boolean isShowGlink(Activity activity) {
        return false;
    }

    private static void noCafe(String screen) {
        Log.i(TAG, screen + ": no Naver Cafe service here, nothing opens");
    }

    public static void startHome(Activity activity) {
        noCafe("home");
    }

    public static void startEvent(Activity activity) {
        noCafe("event");
    }

    public static void startMenu(Activity activity) {
        noCafe("menu");
    }

    public static void startNotice(Activity activity) {
        noCafe("notice");
    }

    public static void startProfile(Activity activity) {
        noCafe("profile");
    }

    public static void startWidget(Activity activity) {
        noCafe("widget");
    }

    public static void startWrite(Activity activity) {
        noCafe("write");
    }

    public static void startImageWrite(Activity activity, String imagePath) {
        noCafe("image write");
    }

    public static void startVideoWrite(Activity activity, String videoPath) {
        noCafe("video write");
    }

    public static void stop(Activity activity) {
    }
}
