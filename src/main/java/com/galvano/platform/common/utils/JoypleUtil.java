package com.galvano.platform.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.view.View;

import com.galvano.platform.account.model.JoypleService;
import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.core.AuthType;
import com.galvano.platform.common.policy.model.JoypleCountry;

import java.util.Collections;
import java.util.List;

public class JoypleUtil {
    /**
     * "[SimpleName] ", the prefix of a class's log lines.
     */
    public static String GetClassTagName(Class<?> type) {
        return "[" + type.getSimpleName() + "] ";
    }

    /**
     * Runs the task on the main thread: at once when called there, else posted to it.
     */
    public static void runUIThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /**
     * Whether the text has an email address's form (name@domain.tld).
     */
    public static boolean isValidateEmailAddress(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Whether the text can be an account password: 6 to 20 characters, no blanks.
     */
    public static boolean isValidatePassword(String password) {
        return password != null && password.matches("\\S{6,20}");
    }

    /**
     * Sorts the countries by name in place and returns the list.
     */
    public static List<JoypleCountry> ascendingSort(List<JoypleCountry> countries) {
        Collections.sort(countries, (a, b) -> a.getName().compareTo(b.getName()));
        return countries;
    }

    /**
     * Hides the navigation and status bars (immersive, sticky) on top of the window's own flags.
     */
    public static void hideSoftHomeKey(View decorView, int uiOption) {
        decorView.setSystemUiVisibility(uiOption | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Whether the profile holds a linked service of that sign-in type (its service code).
     */
    public static boolean isAuthTypeLinked(AuthType type) {
        for (JoypleService service : Profile.INSTANCE.getServices()) {
            if (service.getServiceCode() == type.getLoginType() && service.isConnected() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * The one sign-in type linked besides the guest account, null when there are none or several.
     */
    public static AuthType getSingleLinkedAuthType() {
        AuthType linked = null;
        for (AuthType type : AuthType.values()) {
            if (type != AuthType.GUEST && type != AuthType.JOYPLE && isAuthTypeLinked(type)) {
                if (linked != null) {
                    return null;
                }
                linked = type;
            }
        }
        return linked;
    }

    /**
     * Whether the provider's user id is the one linked to the account for that sign-in type.
     */
    public static boolean isMatchingUserId(AuthType type, String userId) {
        for (JoypleService service : Profile.INSTANCE.getServices()) {
            if (service.getServiceCode() == type.getLoginType()) {
                return service.getServiceId().equals(userId);
            }
        }
        return false;
    }
}
