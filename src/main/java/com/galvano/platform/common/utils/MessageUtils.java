package com.galvano.platform.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galvano.platform.common.database.LanguageDataAdapter;
import com.galvano.platform.common.internal.JoypleDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Short messages to the user as toasts; a new one replaces the one on screen.
 */
public class MessageUtils {
    private static Toast sToast;

    public static void toast(Context context, String message) {
        if (context == null) {
            return;
        }
        // A worker thread's toast (the login's policy notices) is shown on the main thread.
        Runnable show = () -> {
            clear();
            sToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            sToast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /**
     * Shows the message (long when asked), then runs next on the main thread once it has gone.
     */
    public static void toast(Activity activity, String message, boolean isLong, Function0<Unit> next) {
        activity.runOnUiThread(() -> {
            clear();
            sToast = Toast.makeText(activity, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            sToast.show();
            new Handler(Looper.getMainLooper()).postDelayed(next::invoke, isLong ? 3500 : 2000);
        });
    }

    public static void toast(Activity activity, String message, boolean isLong) {
        toast(activity, message, isLong, () -> Unit.INSTANCE);
    }

    /**
     * The message with the error code after it, e.g. "The server is busy. (-500)".
     */
    public static void showErrorToast(Activity activity, String message, int errorCode) {
        activity.runOnUiThread(() -> toast(activity, message + " (" + errorCode + ")"));
    }

    /**
     * The localized text of a server error code, the default error text for other codes.
     */
    public static void showErrorToast(Activity activity, int errorCode) {
        String key;
        switch (errorCode) {
            case -100: key = "errorui_unregistered_account"; break;
            case -101: key = "errorui_login_differpw_label_title"; break;
            case -105: key = "errorui_login_block_label_title"; break;
            case -113: key = "errorui_common_duplemail_label_title"; break;
            default: key = "ui_main_default_error"; break;
        }
        String message = LanguageDataAdapter.GetInstance().getLocalizeString(key);
        activity.runOnUiThread(() -> toast(activity, message));
    }

    /**
     * The common error text with the server's error code.
     */
    public static void showErrorToastDefault(Activity activity, int errorCode) {
        showErrorToast(activity, LanguageDataAdapter.GetInstance().getString("ui_main_default_error"), errorCode);
    }

    /**
     * The message in the SDK's dialog with its confirm button.
     */
    public static void alert(Activity activity, String message) {
        new JoypleDialog.Builder(activity).setMainContent(message).create().show();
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
