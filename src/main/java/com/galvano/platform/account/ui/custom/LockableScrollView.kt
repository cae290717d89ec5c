package com.galvano.platform.account.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * Scroll view whose scrolling by touch can be switched off; scrollTo from code still works.
 */
class LockableScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {
    private var _scrollingEnabled = true

    fun setScrollingEnabled(enabled: Boolean) {
        _scrollingEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        _scrollingEnabled && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean =
        _scrollingEnabled && super.onTouchEvent(ev)
}
