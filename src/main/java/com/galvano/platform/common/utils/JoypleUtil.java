package com.galvano.platform.common.utils;

import android.os.Handler;
import android.os.Looper;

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
     * Runs the task on the main thread: at once when called there, else posted to it.
     */
    public static void runUIThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
