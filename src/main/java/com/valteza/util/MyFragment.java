/*
 * Builds one pager page showing a glitch-effect image for a given position. newInstance stores the
 * position, scale, blur flag and two check strings in the argument Bundle, and onCreateView reads
 * them back to choose the image, decide whether the lock overlay shows, and set the page's scale,
 * alpha and Y rotation. Arguments must therefore be set through newInstance before the view is
 * created.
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

public class MyFragment extends Fragment {

	/**
	 * Drawable ids indexed by pager position, rebuilt on every onCreateView call.
	 */
	ArrayList<Integer> glitchEffects;

	/**
	 * Packs every value into the arguments Bundle so Fragment.instantiate can hand them to the new
	 * fragment, where onCreateView reads them back under the same keys.
	 */
	public static Fragment newInstance(VideoPlayActivity context, int pos,
			float scale, boolean isBlured, String check1, String check2) {
		Bundle b = new Bundle();
		b.putInt("pos", pos);
		b.putFloat("scale", scale);
		b.putBoolean("IsBlured", isBlured);
		b.putString("check1", check1);
		b.putString("check2", check2);

		return Fragment.instantiate(context, MyFragment.class.getName(), b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container there is nothing to attach to, so no view is built.
		if (container == null) {
			return null;
		}

		// Order matters: index 0 holds glitch_1 and index 19 holds glitch_20, so the valid
		// positions are 0 to 19.
		glitchEffects = new ArrayList<Integer>();
		glitchEffects.add(R.drawable.glitch_1);
		glitchEffects.add(R.drawable.glitch_2);
		glitchEffects.add(R.drawable.glitch_3);
		glitchEffects.add(R.drawable.glitch_4);
		glitchEffects.add(R.drawable.glitch_5);
		glitchEffects.add(R.drawable.glitch_6);
		glitchEffects.add(R.drawable.glitch_7);
		glitchEffects.add(R.drawable.glitch_8);
		glitchEffects.add(R.drawable.glitch_9);
		glitchEffects.add(R.drawable.glitch_10);
		glitchEffects.add(R.drawable.glitch_11);
		glitchEffects.add(R.drawable.glitch_12);
		glitchEffects.add(R.drawable.glitch_13);
		glitchEffects.add(R.drawable.glitch_14);
		glitchEffects.add(R.drawable.glitch_15);
		glitchEffects.add(R.drawable.glitch_16);
		glitchEffects.add(R.drawable.glitch_17);
		glitchEffects.add(R.drawable.glitch_18);
		glitchEffects.add(R.drawable.glitch_19);
		glitchEffects.add(R.drawable.glitch_20);

		// attachToRoot is false because the returned view is attached by the fragment system;
		// attaching it here as well would add it twice.
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(
				R.layout.pager_view, container, false);
		// A pos outside 0 to 19 makes glitchEffects.get throw IndexOutOfBoundsException.
		int pos = this.getArguments().getInt("pos");
		String check1 = this.getArguments().getString("check1");
		String check2 = this.getArguments().getString("check2");
		ImageView contentImage = (ImageView) linearLayout
				.findViewById(R.id.content);
		ImageView lockImage = (ImageView) linearLayout
				.findViewById(R.id.locked_image);

		// The first four items are never locked
		if (pos == 0 || pos == 1 || pos == 2 || pos == 3) {
			lockImage.setVisibility(View.GONE);
		} else {
			// For pos 4 and up the lock shows only when both strings are exactly "NO"; check1 must
			// be non-null here, and check2 is read only when check1 is "NO".
			if (check1.equals("NO") && check2.equals("NO")) {
				lockImage.setVisibility(View.VISIBLE);
			} else {
				lockImage.setVisibility(View.GONE);
			}
		}

		// White is shown while the image loads and if it fails to load.
		Picasso.with(this.getActivity()).load(glitchEffects.get(pos))
				.error(R.color.white).placeholder(R.color.white)
				.into(contentImage);
		MyLinearLayout root = (MyLinearLayout) linearLayout
				.findViewById(R.id.root);
		float scale = this.getArguments().getFloat("scale");
		root.setScaleBoth(scale);
		boolean isBlured = this.getArguments().getBoolean("IsBlured");
		// A page flagged as blurred starts at the adapter's minimum alpha and Y rotation.
		if (isBlured) {
			ViewHelper.setAlpha(root, MyPagerAdapter.getMinAlpha());
			ViewHelper.setRotationY(root, MyPagerAdapter.getMinDegree());
		}
		return linearLayout;
	}
}
