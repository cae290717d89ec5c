package com.galvano.platform.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user as toasts; a new one replaces the one on screen.
 */
public class MessageUtils {
    private static Toast sToast;

    public static void toast(Context context, String message) {
        if (context == null) {
            return;
        }
        clear();
        sToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        sToast.show();
    }

    /**
     * Takes the toast on screen away.
     */
    public static void clear() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
