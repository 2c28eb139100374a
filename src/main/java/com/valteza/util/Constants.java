package com.valteza.util;

import android.app.Activity;
import android.view.Display;

/**
 * Values shared between the screens.
 */
public class Constants {

	/** How many photos were chosen for slides; set by ChoosePicForSlides on OK. */
	public static int picsCount;

	/**
	 * The display of the activity's window. Callers read the screen size from it.
	 */
	public static Display getDeviceDimension(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay();
	}
}
