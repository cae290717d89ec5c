/*
 * A LinearLayout base that caps its own size: onMeasure lowers the size in each incoming measure
 * spec to the stored maximum when the spec offers more, keeping the spec's mode. The setters store
 * a new cap and request layout so it applies on the next pass. Both caps start at Int.MAX_VALUE,
 * so nothing is clipped until a setter runs.
 */
package com.galvano.platform.common.permission.snackbar.layouts

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The base layout for snackbar used to manage maximum width and height
 */
open class SnackbarLayout : LinearLayout {
    private var mMaxWidth: Int = Int.MAX_VALUE
    private var mMaxHeight: Int = Int.MAX_VALUE

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = widthMeasureSpec
        var height = heightMeasureSpec
        val currentWidth = MeasureSpec.getSize(width)
        val currentHeight = MeasureSpec.getSize(height)
        // Example: with a 400 px cap and an EXACTLY 1080 spec, the children are measured against
        // EXACTLY 400; an UNSPECIFIED spec of size 0 is left as is.
        if (mMaxWidth < currentWidth) {
            val mode = MeasureSpec.getMode(width)
            width = MeasureSpec.makeMeasureSpec(mMaxWidth, mode)
        }
        if (mMaxHeight < currentHeight) {
            val mode = MeasureSpec.getMode(height)
            height = MeasureSpec.makeMeasureSpec(mMaxHeight, mode)
        }
        super.onMeasure(width, height)
    }

    fun setMaxHeight(mMaxHeight: Int) {
        this.mMaxHeight = mMaxHeight
        requestLayout()
    }

    fun setMaxWidth(mMaxWidth: Int) {
        this.mMaxWidth = mMaxWidth
        requestLayout()
    }
}
