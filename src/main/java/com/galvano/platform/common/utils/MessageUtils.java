package com.galvano.platform.common.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * Short messages to the player.
 */
public class MessageUtils {
    /**
     * A short toast in the activity, or nothing without one.
     */
    public static void toast(Activity activity, String message) {
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
