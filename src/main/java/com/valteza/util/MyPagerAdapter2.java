/*
 * Keeps the base carousel's scaling, fading, turning and focus tracking, and changes only the page
 * count (25) and the fragment each page is built from.
 */
package com.valteza.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.valteza.glitch.VideoPlayActivity;

/**
 * The same carousel for the twenty-five live effects of MyFragment2.
 */
public class MyPagerAdapter2 extends MyPagerAdapter {

	public MyPagerAdapter2(VideoPlayActivity context, FragmentManager fm,
			String check1, String check2) {
		super(context, fm, check1, check2);
	}

	@Override
	public int getCount() {
		return 25;
	}

	@Override
	Fragment newPage(int position, float scale, boolean isBlured) {
		return MyFragment2.newInstance(context, position, scale, isBlured,
				check1, check2);
	}
}
