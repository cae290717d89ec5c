package com.galvano.platform.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user: one toast at a time, which a closing screen clears.
 */
public class MessageUtils {
    private static Toast sToast;

    public static void toast(Context context, String message) {
        clear();
        sToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static void clear() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
