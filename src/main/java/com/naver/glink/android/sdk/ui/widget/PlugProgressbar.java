/*
 * Draws a resource drawable as its background and starts that drawable's animation lazily from
 * onDraw instead of at once. The animating flag marks a start as pending; init and startAnimation
 * set it, and the next draw starts the animation and clears the flag. setVisibility stops the
 * animation when the view is hidden and asks for a start when it is shown again, acting only when
 * the visibility really changes. The drawable's bounds follow the view's size, and its state
 * follows the view's drawable state.
 */
package com.naver.glink.android.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.bishopsoft.Presto.SDK.Presto;

public class PlugProgressbar extends View {
    private Drawable progressDrawable;
    /**
     * True while a start is waiting for the next onDraw, not while the drawable is running.
     */
    private boolean animating;

    public PlugProgressbar(Context context) {
        super(context);
        init(context);
    }

    public PlugProgressbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlugProgressbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        progressDrawable = context.getResources().getDrawable(Presto.getNS("495E006970E33094755EC147AAF61A17"));
        setBackground(progressDrawable);
        // Set so that the very first draw starts the animation.
        animating = true;
    }

    void startAnimation() {
        // A start request made while the view is not visible is dropped.
        if (getVisibility() != VISIBLE) {
            return;
        }

        if (progressDrawable instanceof Animatable) {
            animating = true;
        }
        postInvalidate();
    }

    void stopAnimation() {
        if (progressDrawable instanceof Animatable) {
            ((Animatable) progressDrawable).stop();
            animating = false;
        }
        postInvalidate();
    }

    @Override
    public void setVisibility(int v) {
        // Setting the same visibility again neither restarts nor stops the animation.
        if (getVisibility() != v) {
            super.setVisibility(v);
            if (v == GONE || v == INVISIBLE) {
                stopAnimation();
            } else {
                startAnimation();
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateDrawableState();
    }

    private void updateDrawableState() {
        // Passes the view's current drawable state to the drawable when it reacts to state.
        int[] state = getDrawableState();
        if (progressDrawable != null && progressDrawable.isStateful()) {
            progressDrawable.setState(state);
        }
        if (progressDrawable != null && progressDrawable.isStateful()) {
            progressDrawable.setState(state);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The drawable is stretched to cover the whole view at each new size.
        progressDrawable.setBounds(0,0,w,h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // the animation is started on the next draw after it was requested
        if (animating && progressDrawable instanceof Animatable) {
            ((Animatable) progressDrawable).start();
            animating = false;
        }
    }
}
