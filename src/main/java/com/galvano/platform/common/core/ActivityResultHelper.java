package com.galvano.platform.common.core;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts an activity for a result and hands that result to the listener given with it, when the
 * starting activity passes its onActivityResult here.
 */
public class ActivityResultHelper {
    public interface ActivityResultListener {
        void onActivityResult(int resultCode, Intent data);
    }

    private static final Map<Integer, ActivityResultListener> sListeners = new HashMap<>();

    public static void startActivityForResult(Activity activity, int requestCode, Intent intent, ActivityResultListener listener) {
        synchronized (sListeners) {
            sListeners.put(requestCode, listener);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @return true when a listener waited for this request code and got the result
     */
    public static boolean handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultListener listener;
        synchronized (sListeners) {
            listener = sListeners.remove(requestCode);
        }
        if (listener == null) {
            return false;
        }
        listener.onActivityResult(resultCode, data);
        return true;
    }
}
