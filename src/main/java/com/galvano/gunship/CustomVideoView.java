/*
 * Sizes the video view to the full default display on every measure, ignoring the width and height
 * specs passed in by the parent layout.
 */
package com.galvano.gunship;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.VideoView;

class CustomVideoView extends VideoView {
	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	} 
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		setMeasuredDimension(display.getWidth(), display.getHeight()); 
	}
}
