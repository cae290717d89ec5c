/*
 * Builds a bottom-anchored message bar with an optional action button and shows it over an
 * activity's content view. An instance comes from with() and is configured through chained setters
 * that only store values. It is then passed to show(), which inflates the template, applies those
 * values and adds the bar to android.R.id.content. After the in-animation, or immediately when
 * animation is off, a posted runnable calls dismiss() once the duration elapses, unless the
 * duration is indefinite. dismiss() acts once per showing, plays the out-animation, and then
 * finish() removes the view, with EventListener told of each stage.
 */
package com.galvano.platform.common.permission.snackbar

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.TextView

import com.galvano.platform.common.core.JR
import com.galvano.platform.common.permission.snackbar.enums.SnackbarType
import com.galvano.platform.common.permission.snackbar.layouts.SnackbarLayout
import com.galvano.platform.common.permission.snackbar.listeners.ActionClickListener
import com.galvano.platform.common.permission.snackbar.listeners.EventListener

class Snackbar private constructor(context: Context) : SnackbarLayout(context) {

    var offset: Int = 0
    /**
     * Retrieves the text displayed on the [Snackbar].
     *
     * @return the text displayed on the [Snackbar]
     */
    var text: CharSequence? = null
    /**
     * Retrieves the label for the Action Button on the [Snackbar].
     *
     * @return label for the Action Button on the [Snackbar]
     */
    var actionLabel: CharSequence? = null
    /**
     * True from show() until finish(). The onDismiss and onDismissed callbacks fire only while it
     * is true.
     */
    var isShowing: Boolean = false
    var type: SnackbarType = SnackbarType.SINGLE_LINE
    /**
     * A positive custom duration in milliseconds overrides the enum, so after duration(5000) this
     * returns 5000 even if LENGTH_SHORT is set. Otherwise LENGTH_LONG gives 3000 and
     * LENGTH_INDEFINITE gives -1.
     */
    val duration: Long
        get() = if (mCustomDuration == -1L) mDuration.duration else mCustomDuration
    /**
     * Retrieves the background color of the [Snackbar].
     *
     * @return the background color of the [Snackbar]
     */
    var color = -1
    /**
     * The value -1 means unset here, in actionColor and in color. For color, init then loads the
     * default background from resources; for textColor and actionColor, init leaves the template's
     * own color in place.
     */
    var textColor = -1
    var actionColor = -1
    var mDuration: SnackbarDuration = SnackbarDuration.LENGTH_LONG
    /**
     * Stays at -1 until duration(Long) is given a positive value, and it is never set back to -1
     * afterwards.
     */
    private var mCustomDuration: Long = -1
    /**
     * Filled with the effective duration when the in-animation ends, but only while it is still
     * -1.
     */
    private var mTimeRemaining: Long = -1
    private var mTextTypeface: Typeface? = null
    private var mActionTypeface: Typeface? = null
    private var mActionClickListener: ActionClickListener? = null
    private var mEventListener: EventListener? = null
    /**
     * When true, a click on the action button also dismisses the bar, after the action listener
     * has run.
     */
    private var mShouldDismissOnActionClicked = true
    /**
     * Guards dismiss(). It is set at the start of a dismissal and cleared only by show().
     */
    private var mIsDismissing: Boolean = false
    /**
     * Time in milliseconds, from System.currentTimeMillis, at which the auto-dismiss timer was
     * started after the in-animation.
     */
    private var mSnackbarStart: Long = 0
    private var mSnackbarFinish: Long = 0
    private var mCanSwipeToDismiss = true
    /**
     * Returns true if the [Snackbar] will animate when appearing and disappearing.
     *
     * @return true if the [Snackbar] will animate when appearing and disappearing
     */
    var isAnimated = true
    val isDismissed: Boolean
        get() = !isShowing

    /**
     * Returns true if the [Snackbar] will be dismissed when the Action Button is clicked.
     *
     * @return If the [Snackbar] will be dismissed when the Action Button is clicked.
     */
    fun shouldDismissOnActionClicked(): Boolean {
        return mShouldDismissOnActionClicked
    }

    /**
     * Durations are in milliseconds. The value -1 marks LENGTH_INDEFINITE, for which no
     * auto-dismiss timer is posted.
     */
    enum class SnackbarDuration private constructor(val duration: Long) {
        LENGTH_SHORT(2 * 1000L),
        LENGTH_LONG(3 * 1000L),
        LENGTH_INDEFINITE(-1L);
    }

    /**
     * Kept as a single instance so the runnable posted by startTimer is the same one that
     * onDetachedFromWindow removes.
     */
    private val mDismissRunnable = Runnable { dismiss() }

    fun eventListener(listener: EventListener?): Snackbar {
        this.mEventListener = listener
        return this
    }

    fun actionListener(listener: ActionClickListener?): Snackbar {
        this.mActionClickListener = listener
        return this
    }

    fun color(color: Int): Snackbar {
        this.color = color
        return this
    }

    fun colorResource(res: Int): Snackbar {
        return color(resources.getColor(res))
    }

    fun text(message: CharSequence?): Snackbar {
        this.text = message
        return this
    }

    fun text(resource: Int): Snackbar {
        return text(context.getText(resource))
    }

    fun textColor(color: Int): Snackbar {
        this.textColor = color
        return this
    }

    fun textColorResource(res: Int): Snackbar {
        return textColor(resources.getColor(res))
    }

    fun textTypeface(typeface: Typeface?): Snackbar {
        this.mTextTypeface = typeface
        return this
    }

    fun actionLabel(label: CharSequence?): Snackbar {
        this.actionLabel = label
        return this
    }

    fun actionLabel(resource: Int): Snackbar {
        return actionLabel(context.getString(resource))
    }

    fun actionColor(color: Int): Snackbar {
        this.actionColor = color
        return this
    }

    fun actionColorResource(res: Int): Snackbar {
        return actionColor(resources.getColor(res))
    }

    fun actionLabelTypeface(typeface: Typeface?): Snackbar {
        this.mActionTypeface = typeface
        return this
    }

    fun duration(duration: SnackbarDuration): Snackbar {
        mDuration = duration
        return this
    }

    fun duration(duration: Long): Snackbar {
        // Zero or negative values leave the previous custom duration in place, so duration(4000)
        // followed by duration(0) still yields 4000.
        mCustomDuration = if (duration > 0) duration else mCustomDuration
        return this
    }

    fun animation(isAnimated: Boolean): Snackbar {
        this.isAnimated = isAnimated
        return this
    }

    fun swipeToDismiss(isSwipeToDismiss: Boolean): Snackbar {
        this.mCanSwipeToDismiss = isSwipeToDismiss
        return this
    }

    fun attachToAbsListView(absListView: AbsListView): Snackbar {
        // Replaces any scroll listener already set on the list. Every scroll state change,
        // including the return to idle, dismisses the bar.
        absListView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                dismiss()
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int,
                                  totalItemCount: Int) {
            }
        })

        return this
    }

    /**
     * Runs on every show. It inflates the template into this view, applies the stored colors,
     * typefaces, text and type limits, and returns full-width, bottom-gravity layout params for
     * the content root.
     */
    private fun init(activity: Activity): FrameLayout.LayoutParams {
        val inflater = LayoutInflater.from(activity)
        // With attachToRoot set to true, inflate returns the root, so parent is this Snackbar
        // itself and the template's views become its children.
        val parent = inflater.inflate(JR.layout("sb__template"), this, true) as SnackbarLayout
        val resources = resources
        color = if (color != -1) color else resources.getColor(JR.color("sb__background"))
        offset = resources.getDimensionPixelOffset(JR.dimen("sb__offset"))
        val factor = resources.displayMetrics.density
        // dpToPx rounds to the nearest pixel: 48 dp at density 1.5 gives 72.5, which is truncated
        // to 72.
        parent.minimumHeight = dpToPx(type.minHeight, factor)
        parent.setMaxHeight(dpToPx(type.maxHeight, factor))
        parent.setBackgroundColor(color)

        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.BOTTOM

        val txtMessage = parent.findViewById<View>(JR.id("sb__text")) as TextView
        txtMessage.text = text
        txtMessage.typeface = mTextTypeface

        if (textColor != -1) {
            txtMessage.setTextColor(textColor)
        }

        txtMessage.maxLines = type.maxLines

        val actionView = parent.findViewById<View>(JR.id("sb__action")) as TextView
        // A null or empty label hides the button with GONE, so it takes no space in the layout.
        if (!TextUtils.isEmpty(actionLabel)) {
            requestLayout()
            actionView.text = actionLabel
            actionView.typeface = mActionTypeface
            if (actionColor != -1) {
                actionView.setTextColor(actionColor)
            }
            // The action listener runs before the optional dismissal, so it still sees the bar as
            // showing.
            actionView.setOnClickListener {
                if (mActionClickListener != null) {
                    mActionClickListener!!.onActionClicked(this@Snackbar)
                }
                if (mShouldDismissOnActionClicked) {
                    dismiss()
                }
            }
            actionView.maxLines = type.maxLines
        } else {
            actionView.visibility = View.GONE
        }

        // A clickable view consumes touches, so taps on the bar do not reach the views underneath
        // it.
        isClickable = true

        return params
    }

    fun show(targetActivity: Activity) {
        val lp = init(targetActivity)

        val root = targetActivity.findViewById<View>(android.R.id.content) as ViewGroup
        // Removing the view first lets the same instance be shown again in this root without
        // addView throwing because the view already has a parent.
        root.removeView(this)
        root.addView(this, lp)
        bringToFront()
        isShowing = true
        // Reset here so that a bar dismissed earlier can be dismissed again during this showing.
        mIsDismissing = false

        // The listener unregisters itself, so it runs only on the first draw pass after attaching,
        // and returning true lets that draw proceed. Without animation, onShown is also reported
        // here.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                viewTreeObserver.removeOnPreDrawListener(this)
                if (mEventListener != null) {
                    mEventListener!!.onShow(this@Snackbar)
                    if (!isAnimated) {
                        mEventListener!!.onShown(this@Snackbar)
                    }
                }
                return true
            }
        })

        // Without animation, the timer starts right away and the in-animation and its callbacks
        // are skipped.
        if (!isAnimated) {
            if (shouldStartTimer()) {
                startTimer()
            }

            return
        }

        val animation = AnimationUtils.loadAnimation(context,
                JR.anim("sb__in"))
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                if (mEventListener != null) {
                    mEventListener!!.onShown(this@Snackbar)
                }

                // Posted so the timer starts on a later turn of the message loop, outside the
                // animation callback. mTimeRemaining is filled only if it is still unset.
                post {
                    mSnackbarStart = System.currentTimeMillis()
                    if (mTimeRemaining == -1L) {
                        mTimeRemaining = duration
                    }

                    if (shouldStartTimer()) {
                        startTimer()
                    }
                }
            }
        })

        startAnimation(animation)
    }

    fun dismiss() {
        dismiss(isAnimated)
    }

    private fun dismiss(animate: Boolean) {
        // check if the user called dismiss twice
        if (mIsDismissing) {
            return
        }

        // Set before any listener call, so a dismiss triggered from onDismiss returns early.
        // Only show clears the flag, so only the first call per showing takes effect.
        mIsDismissing = true
        // onDismiss is skipped for a bar that was never shown or has already finished.
        if (mEventListener != null && isShowing) {
            mEventListener!!.onDismiss(this)
        }

        if (!animate) {
            finish()
            return
        }

        val animation = AnimationUtils.loadAnimation(context,
                JR.anim("sb__out"))
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                // finish is posted rather than called directly, so the view is removed outside the
                // animation's own end callback.
                post { finish() }
            }
        })

        startAnimation(animation)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any pending auto-dismiss, so the runnable does not fire after the view has left
        // the window.
        removeCallbacks(mDismissRunnable)
    }

    private fun shouldStartTimer(): Boolean {
        return !isIndefiniteDuration()
    }

    private fun startTimer() {
        postDelayed(mDismissRunnable, duration)
    }

    private fun startTimer(duration: Long) {
        postDelayed(mDismissRunnable, duration)
    }

    private fun isIndefiniteDuration(): Boolean {
        // A custom duration is always positive and never equals -1, so only LENGTH_INDEFINITE with
        // no custom duration counts as indefinite.
        return duration == SnackbarDuration.LENGTH_INDEFINITE.duration
    }

    private fun finish() {
        this.clearAnimation()
        // Removes the bar from the parent that show attached it to. onDismissed fires only while
        // isShowing is still true, and isShowing becomes false afterwards.
        val parent = parent as ViewGroup
        parent.removeView(this)

        if (mEventListener != null && isShowing) {
            mEventListener!!.onDismissed(this)
        }

        isShowing = false
    }

    private fun isNavigationBarHidden(root: ViewGroup): Boolean {
        // Prefers the system's config_showNavigationBar boolean resource, and getIdentifier
        // returns 0 when that resource is absent. In that case the navigation bar is treated as
        // hidden when the device has both hardware back and home keys, or when the window's system
        // UI flags include LAYOUT_HIDE_NAVIGATION.
        val id = root.context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        if (id > 0) {
            return !root.context.resources.getBoolean(id)
        } else {
            val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
            val hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME)
            val decorView = root.windowSystemUiVisibility
            return hasBackKey && hasHomeKey || (decorView and View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }
    }

    fun type(type: SnackbarType): Snackbar {
        this.type = type
        return this
    }

    /**
     * Sets whether this [Snackbar] should be dismissed on Action Button click.
     *
     * @param shouldDismissOnActionClicked Whether to dismiss when Action Button is clicked.
     */
    fun dismissOnActionClicked(shouldDismissOnActionClicked: Boolean): Snackbar {
        this.mShouldDismissOnActionClicked = shouldDismissOnActionClicked
        return this
    }

    companion object {

        /**
         * These are the same animation resources that show and dismiss load for the in and out
         * transitions.
         */
        val inAnimationResource: Int
            get() = JR.anim("sb__in")

        val outAnimationResource: Int
            get() = JR.anim("sb__out")

        @JvmStatic
        fun with(context: Context): Snackbar {
            return Snackbar(context)
        }

        private fun dpToPx(dp: Int, factor: Float): Int {
            return (dp * factor + 0.5f).toInt()
        }
    }
}
