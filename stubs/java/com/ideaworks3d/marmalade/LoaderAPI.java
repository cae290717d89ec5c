/*
 * Stand-in for the native engine's Java API (see LoaderActivity): the running loader activity
 * and the engine's frame layout.
 */
package com.ideaworks3d.marmalade;

import android.widget.FrameLayout;

public class LoaderAPI {
    static LoaderActivity activity;

    public static LoaderActivity getActivity() {
        return activity;
    }

    public static FrameLayout getFrameLayout() {
        return activity == null ? null : activity.m_TopLevel;
    }
}
