package com.galvano.platform.common.core;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.galvano.platform.common.JoypleGameInfoManager;

/**
 * The SDK's resources looked up by name in the app's package: 0 when there is none.
 */
public class JR {
    private static int get(String name, String type) {
        Context context = JoypleGameInfoManager.GetInstance().getMainContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int layout(String name) {
        return get(name, "layout");
    }

    public static int id(String name) {
        return get(name, "id");
    }

    public static int drawable(String name) {
        return get(name, "drawable");
    }

    public static int color(String name) {
        return get(name, "color");
    }

    public static int dimen(String name) {
        return get(name, "dimen");
    }

    public static int anim(String name) {
        return get(name, "anim");
    }

    /**
     * The value of the named colour.
     */
    public static int colorData(String name) {
        return ContextCompat.getColor(JoypleGameInfoManager.GetInstance().getMainContext(), color(name));
    }

    /**
     * The text of the named string.
     */
    public static String getString(String name) {
        return JoypleGameInfoManager.GetInstance().getMainContext().getString(get(name, "string"));
    }
}
