package com.valteza.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.valteza.glitch.R;
import com.valteza.glitch.VideoPlayActivity;
import com.nineoldandroids.view.ViewHelper;

/**
 * Carousel of the twenty glitch effects: the focused page is full size, opaque and flat, the
 * others smaller, faded and turned, and pages move between the two while the user scrolls.
 */
public class MyPagerAdapter extends FragmentPagerAdapter implements
		ViewPager.OnPageChangeListener {

	/**
	 * Focused pages are drawn at full size and unfocused ones at 70%. Alpha runs from 0.5 to 1,
	 * and the turn from 30 degrees to 0.
	 */
	private static final float BIG_SCALE = 1.0f;
	private static final float SMALL_SCALE = 0.7f;
	private static final float MIN_ALPHA = 0.5f;
	private static final float MIN_DEGREE = 30f;

	final VideoPlayActivity context;
	final String check1, check2;
	/**
	 * Pages by position, filled in instantiateItem so that scrolling can reach every live page.
	 * Entries are only ever overwritten.
	 */
	private final SparseArray<Fragment> pages = new SparseArray<Fragment>();
	/**
	 * Starts at 0, the page a new pager shows first.
	 */
	private int focused;

	public MyPagerAdapter(VideoPlayActivity context, FragmentManager fm,
			String check1, String check2) {
		super(fm);
		this.context = context;
		this.check1 = check1;
		this.check2 = check2;
	}

	public static float getMinAlpha() {
		return MIN_ALPHA;
	}

	public static float getMinDegree() {
		return MIN_DEGREE;
	}

	@Override
	public int getCount() {
		return 20;
	}

	@Override
	public Fragment getItem(int position) {
		// Called only when a position's fragment is first made, so the starting scale and blur
		// reflect the focus at that moment.
		boolean isFocused = position == focused;
		return newPage(position, isFocused ? BIG_SCALE : SMALL_SCALE, !isFocused);
	}

	/**
	 * Package-private so that MyPagerAdapter2 can make its own kind of page.
	 */
	Fragment newPage(int position, float scale, boolean isBlured) {
		return MyFragment.newInstance(context, position, scale, isBlured,
				check1, check2);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment page = (Fragment) super.instantiateItem(container, position);
		pages.put(position, page);
		return page;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The page at position leaves focus as the offset grows and the next one comes in; every
		// other page is at rest out of focus.
		for (int i = 0; i < pages.size(); i++) {
			int page = pages.keyAt(i);
			// For example, position 2 at offset 0.25 gives page 2 a focus of 0.75, page 3 a focus
			// of 0.25, and every other page 0.
			float focus = page == position ? 1 - positionOffset
					: page == position + 1 ? positionOffset : 0;
			turn(pages.valueAt(i), focus);
		}
	}

	/** Sets a page between out of focus (0) and focused (1). */
	private void turn(Fragment page, float focus) {
		// A fragment whose view is not yet made, or is already gone, has nothing to turn.
		if (page.getView() == null) {
			return;
		}
		MyLinearLayout root = (MyLinearLayout) page.getView().findViewById(
				R.id.root);
		// At focus 0.75 this gives scale 0.925, alpha 0.875 and a rotation of 7.5 degrees.
		root.setScaleBoth(SMALL_SCALE + (BIG_SCALE - SMALL_SCALE) * focus);
		ViewHelper.setAlpha(root, MIN_ALPHA + (1 - MIN_ALPHA) * focus);
		ViewHelper.setRotationY(root, MIN_DEGREE * (1 - focus));
	}

	@Override
	public void onPageSelected(int position) {
		focused = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
