package com.galvano.platform.common.utils;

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
}
