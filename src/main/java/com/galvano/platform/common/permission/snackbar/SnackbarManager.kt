package com.galvano.platform.common.permission.snackbar

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Shows one Snackbar at a time: a new one dismisses the one still on screen.
 */
object SnackbarManager {
    private var current: WeakReference<Snackbar>? = null

    /**
     * Shows the Snackbar in the activity it was made with (Snackbar.with(activity)).
     */
    @JvmStatic
    fun show(snackbar: Snackbar) {
        current?.get()?.takeIf { it.isShowing && it !== snackbar }?.dismiss()
        current = WeakReference(snackbar)
        snackbar.show(snackbar.context as Activity)
    }
}
