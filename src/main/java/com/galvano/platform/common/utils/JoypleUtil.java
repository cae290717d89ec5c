package com.galvano.platform.common.utils;

import android.util.Patterns;
import android.view.View;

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
     * Whether the text has an email address's form (name@domain.tld).
     */
    public static boolean isValidateEmailAddress(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Whether the text can be an account password: 6 to 20 characters, no spaces.
     */
    public static boolean isValidatePassword(String password) {
        return password != null && password.matches("\\S{6,20}");
    }
}
