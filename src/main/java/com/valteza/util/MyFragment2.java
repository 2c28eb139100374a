/*
 * Builds one pager page showing a live-effect image for a given position, in the same way as
 * MyFragment but with a different image list and adapter. newInstance stores the position, scale,
 * blur flag and two check strings in the argument Bundle. onCreateView reads them back to pick the
 * image, set the lock overlay and apply scale, alpha and Y rotation. Arguments must therefore be
 * set through newInstance first.
 */
package com.valteza.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valteza.glitch.R;
import com.valteza.glitch.VideoPlayActivity;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyFragment2 extends Fragment {

	/**
	 * Drawable ids indexed by pager position, rebuilt on every onCreateView call.
	 */
	ArrayList<Integer> liveEffects;

	/**
	 * Each value goes into the arguments Bundle under the key that onCreateView reads, so changing
	 * a key here means changing it there too.
	 */
	public static Fragment newInstance(VideoPlayActivity context, int pos,
			float scale, boolean isBlured, String check1, String check2) {
		Bundle b = new Bundle();
		b.putInt("pos", pos);
		b.putFloat("scale", scale);
		b.putBoolean("IsBlured", isBlured);
		b.putString("check1", check1);
		b.putString("check2", check2);

		return Fragment.instantiate(context, MyFragment2.class.getName(), b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null container means there is no parent, so no view is created.
		if (container == null) {
			return null;
		}

		// The list starts at liveeffect_2, so index 0 maps to liveeffect_2 and index 24 maps to
		// liveeffect_26, giving 25 valid positions.
		liveEffects = new ArrayList<Integer>();

		liveEffects.add(R.drawable.liveeffect_2);

		liveEffects.add(R.drawable.liveeffect_3);

		liveEffects.add(R.drawable.liveeffect_4);

		liveEffects.add(R.drawable.liveeffect_5);

		liveEffects.add(R.drawable.liveeffect_6);

		liveEffects.add(R.drawable.liveeffect_7);

		liveEffects.add(R.drawable.liveeffect_8);

		liveEffects.add(R.drawable.liveeffect_9);

		liveEffects.add(R.drawable.liveeffect_10);

		liveEffects.add(R.drawable.liveeffect_11);

		liveEffects.add(R.drawable.liveeffect_12);

		liveEffects.add(R.drawable.liveeffect_13);

		liveEffects.add(R.drawable.liveeffect_14);

		liveEffects.add(R.drawable.liveeffect_15);

		liveEffects.add(R.drawable.liveeffect_16);

		liveEffects.add(R.drawable.liveeffect_17);
		
		liveEffects.add(R.drawable.liveeffect_18);

		liveEffects.add(R.drawable.liveeffect_19);

		liveEffects.add(R.drawable.liveeffect_20);

		liveEffects.add(R.drawable.liveeffect_21);
		
		liveEffects.add(R.drawable.liveeffect_22);
		
		liveEffects.add(R.drawable.liveeffect_23);

		liveEffects.add(R.drawable.liveeffect_24);
		
		liveEffects.add(R.drawable.liveeffect_25);
		
		liveEffects.add(R.drawable.liveeffect_26);




		// The inflated page is returned, not attached, since the fragment system adds it to the
		// container itself.
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(
				R.layout.pager_view, container, false);
		// Any pos outside 0 to 24 makes liveEffects.get throw IndexOutOfBoundsException.
		int pos = this.getArguments().getInt("pos");
		String check1 = this.getArguments().getString("check1");
		String check2 = this.getArguments().getString("check2");
		ImageView contentImage = (ImageView) linearLayout
				.findViewById(R.id.content);
		ImageView lockImage = (ImageView) linearLayout
				.findViewById(R.id.locked_image);

		// The first four items are never locked
		if (pos == 0 ||pos == 1||pos==2||pos == 3) {
			lockImage.setVisibility(View.GONE);
		} else {
			// From pos 4 onward the lock is visible only when both strings equal "NO"; check1 must
			// be non-null, and check2 is evaluated only after check1 matches.
			if (check1.equals("NO")&&check2.equals("NO")) {
				lockImage.setVisibility(View.VISIBLE);
			} else {
				lockImage.setVisibility(View.GONE);
			}
		}

		// White covers the loading and failure states.
		Picasso.with(this.getActivity()).load(liveEffects.get(pos)).
		error(R.color.white).placeholder(R.color.white).into(contentImage);
		MyLinearLayout root = (MyLinearLayout) linearLayout
				.findViewById(R.id.root);
		float scale = this.getArguments().getFloat("scale");
		// The scale stored at creation is applied to the root layout before any blur adjustment.
		root.setScaleBoth(scale);
		boolean isBlured = this.getArguments().getBoolean("IsBlured");
		// Blurred pages take MyPagerAdapter2's minimum alpha and Y rotation, not MyPagerAdapter's.
		if (isBlured) {
			ViewHelper.setAlpha(root, MyPagerAdapter2.getMinAlpha());
			ViewHelper.setRotationY(root, MyPagerAdapter2.getMinDegree());
		}
		return linearLayout;
	}
}
