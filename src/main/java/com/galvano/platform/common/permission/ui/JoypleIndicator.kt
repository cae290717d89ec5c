/*
 * A LinearLayout of ImageView dots that marks the current item. crateIndicatorPanel must be called
 * first: it stores the default and selected drawable IDs and adds one dot per item. After that,
 * selectIndicator swaps images so only the dot at the given index shows the selected drawable.
 */
package com.galvano.platform.common.permission.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

class JoypleIndicator : LinearLayout {
    private val mItemMargin = 10
    private val mContext: Context
    private var mDefaultIndicator = 0
    private var mSelectIndicator = 0
    private lateinit var mImgIndicator: Array<ImageView?>

    constructor(context: Context) : super(context) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
    }

    /**
     * Returns at once for a count of 1. Otherwise the array is freshly allocated, so every slot is
     * null and gets a new centered ImageView with a 10 px margin on each side. The dots are added
     * to this layout in index order, and the first one is then selected.
     */
    fun crateIndicatorPanel(indicatorCount: Int, defaultIndicatorID: Int, selectIndicatorID: Int) {
        if (indicatorCount == 1)
            return
        mDefaultIndicator = defaultIndicatorID
        mSelectIndicator = selectIndicatorID
        mImgIndicator = arrayOfNulls(indicatorCount)
        for (i in mImgIndicator.indices) {
            if (mImgIndicator[i] == null) {
                mImgIndicator[i] = ImageView(mContext)
                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.topMargin = mItemMargin
                lp.bottomMargin = mItemMargin
                lp.leftMargin = mItemMargin
                lp.rightMargin = mItemMargin
                lp.gravity = Gravity.CENTER
                mImgIndicator[i]!!.layoutParams = lp
                mImgIndicator[i]!!.setImageResource(defaultIndicatorID)
                mImgIndicator[i]!!.setTag(mImgIndicator[i]!!.id, false)
                addView(mImgIndicator[i])
            }
        }
        selectIndicator(0)
    }

    /**
     * A position outside the array leaves every dot on the default drawable.
     */
    fun selectIndicator(position: Int) {
        for (i in mImgIndicator.indices) {
            if (i == position) {
                mImgIndicator[i]?.setImageResource(mSelectIndicator)
            } else {
                mImgIndicator[i]?.setImageResource(mDefaultIndicator)
            }
        }
    }
}
