/*
 * Measures the keyboard height with an invisible popup that is zero pixels wide and full height,
 * using adjust-resize, so an open keyboard shrinks the popup's visible frame. A global layout
 * listener turns each frame change into a height in pixels for the listener given to start. start
 * shows the popup; stop removes the listener and dismisses it.
 */
package com.galvano.platform.account.ui.compose.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import com.galvano.platform.common.log.JoypleLogger

class KeyboardHeightProvider(activity: Activity) : PopupWindow(activity) {

    private val rootView: View = View(activity)
    private var heightListener: ((Int) -> Unit)? = null
    /**
     * Largest visible-frame bottom seen so far. It only grows and serves as the keyboard-closed
     * baseline.
     */
    private var heightMax = 0

    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (contentView != null) {
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)

            JoypleLogger.d("Rect: $rect")

            // 전체 화면 높이(상태바 + 네비게이션바)
            // 현재 사용되는 스크린 (전체화면-상태바 높이)
            // 네비게이션바 + 키보드 높이
            if (rect.bottom > heightMax) {
                heightMax = rect.bottom
            }

            // Example: heightMax 2400 and rect.bottom 1500 give 900. With the keyboard closed the
            // two match and the result is 0.
            var keyboardHeight = heightMax - rect.bottom

            // The navigation bar height is added only when a keyboard is detected, so a closed
            // keyboard still reports 0.
            if (keyboardHeight > 0) {
                keyboardHeight += getNavigationBarHeight(activity)
            }

            JoypleLogger.d("Keyboard height: ${keyboardHeight}, Rect bottom: ${rect.bottom}, Height max: $heightMax")
            heightListener?.invoke(keyboardHeight)
        }
    }

    init {
        contentView = rootView
        rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

        setBackgroundDrawable(null)
        width = 0
        height = WindowManager.LayoutParams.MATCH_PARENT
        softInputMode =
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

        inputMethodMode = INPUT_METHOD_NEEDED
    }

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    fun getNavigationBarHeight(activity: Activity): Int {
        val configuration = activity.resources.configuration
        // Returns 0 in landscape and on API 30+. Otherwise it returns the real display height
        // minus the app display height, e.g. 2400 - 2280 = 120.
        return if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            0
        } else {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    0
                }

                else -> {
                    val display =
                        (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).getDefaultDisplay()
                    val realDisplayMetrics = DisplayMetrics()
                    display?.getRealMetrics(realDisplayMetrics)
                    val realHeight = realDisplayMetrics.heightPixels

                    val displayMetrics = DisplayMetrics()
                    display?.getMetrics(displayMetrics)
                    val displayHeight = displayMetrics.heightPixels
                    realHeight - displayHeight
                }
            }
        }
    }

    /**
     * Showing is posted to the decor view so it runs once the view has a window token. It is
     * skipped if stop cleared the listener first or if the popup is already showing.
     */
    fun start(listener: (Int) -> Unit) {
        heightListener = listener
        val view = (contentView.context as Activity).window.decorView
        view.post {
            if (heightListener != null && !isShowing && view.windowToken != null) {
                showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)
            }
        }
    }

    /**
     * Clearing the listener also cancels a show that start posted and that has not run yet.
     */
    fun stop() {
        heightListener = null

        if (rootView.viewTreeObserver.isAlive) {
            rootView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        }

        if (isShowing) {
            dismiss()
        }
    }
}
