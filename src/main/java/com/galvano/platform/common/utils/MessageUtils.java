package com.galvano.platform.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.galvano.platform.common.database.LanguageDataAdapter;

/**
 * Short messages to the user as toasts; a new one replaces the one on screen.
 */
public class MessageUtils {
    private static Toast sToast;

    public static void toast(Context context, String message) {
        toast(context, message, false);
    }

    /**
     * A long toast shows a text in full that a screen cuts short (an email address).
     */
    public static void toast(Context context, String message, boolean isLong) {
        if (context == null) {
            return;
        }
        clear();
        sToast = Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        sToast.show();
    }

    /**
     * The common error text with the server's error code.
     */
    public static void showErrorToast(Context context, int errorCode) {
        showErrorToast(context, LanguageDataAdapter.GetInstance().getString("ui_main_default_error"), errorCode);
    }

    public static void showErrorToast(Context context, String message, int errorCode) {
        toast(context, message + " (" + errorCode + ")");
    }

    public static void showErrorToastDefault(Context context, int errorCode) {
        showErrorToast(context, errorCode);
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
