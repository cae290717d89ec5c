/*
 * Hosts a side menu that is laid out off-screen to the left of this layout and revealed by
 * scrolling this layout's content. openMenu and closeMenu start a Scroller animation, and
 * computeScroll then moves scrollX each frame until the animation ends. openMenu does nothing
 * until setMenu has been called, and the menu's measured width sets how far the layout scrolls.
 * isShowMenu records the target state as soon as an animation starts.
 */
package com.galvano.platform.account.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Scroller

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes

class SlideMenu @JvmOverloads constructor(
    private val _context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(_context, attrs, defStyle) {
    var isShowMenu = false
        private set
    private var _menu: FrameLayout? = null
    private var _scroller: Scroller? = null
    private var _menuShadow: Drawable? = null
    private fun init() {
        _scroller = Scroller(_context, AccelerateDecelerateInterpolator())
    }

    fun closeMenu() {
        var deltaX: Int
        // A scrollX of zero means the menu is already closed. Otherwise, scrolling by -scrollX
        // returns the layout to 0; for example, a scrollX of -300 gives a delta of +300.
        if (scrollX != 0) {
            isShowMenu = false
            deltaX = -scrollX
            if (null != _scroller) {
                _scroller!!.startScroll(
                    scrollX,
                    0,
                    deltaX,
                    0
                )
            }
            invalidate()
        }
    }

    override fun computeScroll() {
        // Each frame advances the animation, applies the new offset and requests another draw,
        // until computeScrollOffset reports that the animation has finished.
        if (_scroller!!.computeScrollOffset()) {
            scrollTo(_scroller!!.currX, 0)
            postInvalidate()
        }
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val ret = super.drawChild(canvas, child, drawingTime)
        if (null != _menuShadow) {
            val w = _menuShadow!!.intrinsicWidth
            // The shadow is drawn against the right edge of every child drawn. It spans the
            // child's height and is as wide as the drawable's intrinsic width.
            val left: Int = child.right
            _menuShadow!!.setBounds(left, child.top, left + w, child.bottom)
            _menuShadow!!.draw(canvas)
        }
        return ret
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (null != _menu) {
            // Placing the menu between x = -width and x = 0 keeps it hidden at scrollX 0 and fully
            // shown at scrollX -width.
            _menu!!.layout(
                -_menu!!.measuredWidth,
                0,
                0,
                bottom
            )
        }
    }

    fun openMenu() {
        if (_menu == null)
            return
        val scrollX = scrollX
        if (scrollX != -_menu!!.measuredWidth) {
            isShowMenu = true
            // Scrolls from the current offset to -width; for example, a width of 300 and a scrollX
            // of 0 give a delta of -300.
            val delta = -_menu!!.measuredWidth - scrollX
            if (null != _scroller) {
                _scroller!!.startScroll(scrollX, 0, delta, 0)
            }
            invalidate()
        }
    }

    fun setMenu(@LayoutRes menuLayoutResID: Int) {
        setMenu(LayoutInflater.from(context).inflate(menuLayoutResID, null))
    }

    fun setMenuShadow(@DrawableRes shadowResID: Int) {
        setMenuShadow(resources.getDrawable(shadowResID))
    }

    fun setMenu(contentView: View?) {
        // Only the first call has any effect; later calls are ignored because the menu frame
        // already exists.
        if (_menu == null) {
            _menu = FrameLayout(_context)
            addView(_menu)
            // A view can have only one parent, so the content is detached from its current parent
            // before it is added to the frame.
            contentView?.let {
                (it.parent as? ViewGroup)?.removeView(it)
            }
            isShowMenu = false


            _menu?.addView(contentView)
        }
    }

    fun setMenuShadow(shadow: Drawable?) {
        _menuShadow = shadow
        invalidate()
    }

    init {
        init()
    }
}
