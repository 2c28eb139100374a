// Stand-in for the EasyFonts library: each method gives the Typeface of its own bundled font asset.
// The assets under stubs/assets/fonts are copies of DejaVu Sans (Debian's fonts-dejavu-core).
package com.vstechlab.easyfonts;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Each method builds a new Typeface from the asset fonts/<name>.ttf on every call. Nothing is
 * cached, so repeated calls load the file again.
 */
public class EasyFonts {

	/**
	 * Typeface.createFromAsset throws a RuntimeException when no asset has that name, so a missing
	 * font file fails at the call.
	 */
	private static Typeface font(Context context, String name) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
	}

	public static Typeface robotoBlack(Context context) {
		return font(context, "RobotoBlack");
	}

	public static Typeface robotoBlackItalic(Context context) {
		return font(context, "RobotoBlackItalic");
	}

	public static Typeface robotoBold(Context context) {
		return font(context, "RobotoBold");
	}

	public static Typeface robotoBoldItalic(Context context) {
		return font(context, "RobotoBoldItalic");
	}

	public static Typeface robotoItalic(Context context) {
		return font(context, "RobotoItalic");
	}

	public static Typeface robotoLight(Context context) {
		return font(context, "RobotoLight");
	}

	public static Typeface robotoLightItalic(Context context) {
		return font(context, "RobotoLightItalic");
	}

	public static Typeface robotoMedium(Context context) {
		return font(context, "RobotoMedium");
	}

	public static Typeface robotoMediumItalic(Context context) {
		return font(context, "RobotoMediumItalic");
	}

	public static Typeface robotoThin(Context context) {
		return font(context, "RobotoThin");
	}

	public static Typeface robotoRegular(Context context) {
		return font(context, "RobotoRegular");
	}

	public static Typeface robotoThinItalic(Context context) {
		return font(context, "RobotoThinItalic");
	}

	public static Typeface androidNation(Context context) {
		return font(context, "AndroidNation");
	}

	public static Typeface androidNationBold(Context context) {
		return font(context, "AndroidNationBold");
	}

	public static Typeface androidNationItalic(Context context) {
		return font(context, "AndroidNationItalic");
	}

	public static Typeface droidRobot(Context context) {
		return font(context, "DroidRobot");
	}

	public static Typeface droidSerifBold(Context context) {
		return font(context, "DroidSerifBold");
	}

	public static Typeface droidSerifBoldItalic(Context context) {
		return font(context, "DroidSerifBoldItalic");
	}

	public static Typeface droidSerifItalic(Context context) {
		return font(context, "DroidSerifItalic");
	}

	public static Typeface droidSerifRegular(Context context) {
		return font(context, "DroidSerifRegular");
	}

	public static Typeface freedom(Context context) {
		return font(context, "Freedom");
	}

	public static Typeface funRaiser(Context context) {
		return font(context, "FunRaiser");
	}

	public static Typeface greenAvocado(Context context) {
		return font(context, "GreenAvocado");
	}

	public static Typeface recognition(Context context) {
		return font(context, "Recognition");
	}

	public static Typeface walkwayBlack(Context context) {
		return font(context, "WalkwayBlack");
	}
}
