/*
 * Supplies rows for an Android list of font names, with each row's TextView showing the name in
 * the matching EasyFonts typeface. The caller passes a Context and a String array, and getCount,
 * getItem and getItemId all index that same array. getView inflates or recycles a row and caches
 * its TextView in a ViewHolder tag. It then sets the text and picks a typeface by comparing the
 * name against a fixed chain of names.
 */
package com.valteza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valteza.glitch.R;
import com.vstechlab.easyfonts.EasyFonts;

public class FontAdapter extends BaseAdapter {

	/**
	 * Stored in the row view's tag so that a recycled row skips the findViewById lookup.
	 */
	private static class ViewHolder {
		TextView fontName;
	}

	/**
	 * Held by reference as passed to the constructor; positions from the list index straight into
	 * it, so they must lie in 0 to length - 1.
	 */
	String[] fontList;
	Context context;

	public FontAdapter(Context context, String[] fontList) {
		this.fontList = fontList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null array makes this throw NullPointerException; an empty one gives an empty list.
		return fontList.length;
	}

	@Override
	public Object getItem(int position) {
		return fontList[position];
	}

	@Override
	public long getItemId(int position) {
		// Uses the position itself as the id, so ids follow array order rather than the font name.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// A null convertView means there is no row to reuse, so one is inflated with attachToRoot
		// false (the list adds it itself) and its TextView is cached in the tag; otherwise the tag
		// set here earlier is read back.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.single_font_list_layout, parent, false);
			viewHolder.fontName = (TextView) convertView
					.findViewById(R.id.tv_font);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.fontName.setText(fontList[position].toString());

		// Matching ignores case, so "robotoblack" or "ROBOTOBLACK" both select robotoBlack. A name
		// that matches none of the branches gets no setTypeface call, so the TextView keeps the
		// typeface it already had, which for a recycled row is the one set for an earlier
		// position.
		if (fontList[position].equalsIgnoreCase("RobotoBlack")) {
			viewHolder.fontName.setTypeface(EasyFonts.robotoBlack(this.context));
		} else if (fontList[position].equalsIgnoreCase("RobotoBlackItalic")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.robotoBlackItalic(this.context));
		} else if (fontList[position].equalsIgnoreCase("RobotoBold")) {
			viewHolder.fontName.setTypeface(EasyFonts.robotoBold(this.context));
		} else if (fontList[position].equalsIgnoreCase("RobotoBoldItalic")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.robotoBoldItalic(this.context));
		} else if (fontList[position].equalsIgnoreCase("RobotoItalic")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.robotoItalic(this.context));
		} else if (fontList[position].equalsIgnoreCase("RobotoLight")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.robotoLight(this.context));
		} else if (fontList[position].equalsIgnoreCase("RobotoLightItalic")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.robotoLightItalic(this.context));
		} else if (fontList[position].equalsIgnoreCase("RobotoMedium")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.robotoMedium(this.context));
		} else if (fontList[position].equalsIgnoreCase("RobotoMediumItalic")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.robotoMediumItalic(this.context));
		} else if (fontList[position].equalsIgnoreCase("RobotoThin")) {
			viewHolder.fontName.setTypeface(EasyFonts.robotoThin(this.context));
		} else if (fontList[position].equalsIgnoreCase("RobotoRegular")) {
			viewHolder.fontName.setTypeface(EasyFonts.robotoRegular(this.context));
		} else if (fontList[position].equalsIgnoreCase("RobotoThinItalic")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.robotoThinItalic(this.context));
		} else if (fontList[position].equalsIgnoreCase("AndroidNation")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.androidNation(this.context));
		} else if (fontList[position].equalsIgnoreCase("AndroidNationBold")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.androidNationBold(this.context));
		} else if (fontList[position].equalsIgnoreCase("AndroidNationItalic")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.androidNationItalic(this.context));
		} else if (fontList[position].equalsIgnoreCase("DroidRobot")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.droidRobot(this.context));
		} else if (fontList[position].equalsIgnoreCase("DroidSerifBold")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.droidSerifBold(this.context));
		} else if (fontList[position].equalsIgnoreCase("DroidSerifBoldItalic")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.droidSerifBoldItalic(this.context));
		} else if (fontList[position].equalsIgnoreCase("DroidSerifItalic")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.droidSerifItalic(this.context));
		} else if (fontList[position].equalsIgnoreCase("DroidSerifRegular")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.droidSerifRegular(this.context));
		} else if (fontList[position].equalsIgnoreCase("Freedom")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.freedom(this.context));
		} else if (fontList[position].equalsIgnoreCase("FunRaiser")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.funRaiser(this.context));
		} else if (fontList[position].equalsIgnoreCase("GreenAvocado")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.greenAvocado(this.context));
		} else if (fontList[position].equalsIgnoreCase("Recognition")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.recognition(this.context));
		} else if (fontList[position].equalsIgnoreCase("WalkwayBlack")) {
			viewHolder.fontName.setTypeface(EasyFonts
					.walkwayBlack(this.context));
		}

		return convertView;
	}

}
