/*
 * Stand-in for the Java side of the native game engine's loader (not served anywhere; the engine
 * itself is a host that is not rebuilt). It gives the wrapper the view the engine draws into,
 * m_TopLevel, and nothing else: the engine's own calls come from the README's start and tests.
 */
package com.ideaworks3d.marmalade;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class LoaderActivity extends Activity {
    /** The engine's top-level view. */
    public FrameLayout m_TopLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoaderAPI.activity = this;
        m_TopLevel = new FrameLayout(this);
        setContentView(m_TopLevel);
    }
}
