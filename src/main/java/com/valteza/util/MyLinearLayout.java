package com.valteza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of a carousel page; the pager adapters scale it as the page moves in and out of focus.
 */
public class MyLinearLayout extends LinearLayout {

	/**
	 * The two-argument constructor lets this class be inflated from a layout file.
	 */
	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Scales what this layout draws about its centre, the same on both axes. */
	public void setScaleBoth(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}
}
