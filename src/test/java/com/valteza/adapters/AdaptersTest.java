/*
 * The adapters run under Robolectric with native graphics, so fonts and bitmaps are really loaded
 * and decoded. The font test checks that each row shows its name and that its typeface is the very
 * object loaded for that name, for the given names and for every bundled font file. The sticker
 * test checks the size of each grid cell and that Picasso fills it with the right drawable.
 */
package com.valteza.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valteza.glitch.Idle;
import com.valteza.glitch.R;
import com.vstechlab.easyfonts.EasyFonts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Adapters: fonts listed in their own typeface, stickers in square cells, each set on a real list
 * in an activity as a screen of the app would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdaptersTest {

	/**
	 * JUnit builds a new test instance for each test, so each test gets a fresh activity.
	 */
	private final Activity screen = Robolectric.setupActivity(Activity.class);

	@Test
	public void fontRowsShowTheirNamesInTheirOwnTypeface() throws Exception {
		String[] names = { "robotoblack", "DroidSerifItalic", "Plain" };
		ListView list = new ListView(screen);
		screen.setContentView(list);
		list.setAdapter(new FontAdapter(screen, names));
		// Running the main looper lets the list lay out its rows before getChildAt reads them.
		shadowOf(Looper.getMainLooper()).idle();
		for (int row = 0; row < names.length; row++) {
			assertEquals(names[row], ((TextView) list.getChildAt(row)).getText().toString());
		}
		TextView first = (TextView) list.getChildAt(0);
		// assertSame needs the adapter and EasyFonts to return one and the same Typeface object,
		// not merely an equal one; the italic variant must not be the one chosen for
		// "robotoblack".
		assertSame(EasyFonts.robotoBlack(screen), first.getTypeface());
		assertNotSame(EasyFonts.robotoBlackItalic(screen), first.getTypeface());

		// The app bundles 25 font files under assets/fonts.
		String[] files = screen.getAssets().list("fonts");
		assertEquals(25, files.length);
		String[] bundled = new String[files.length];
		for (int row = 0; row < files.length; row++) {
			// Stripping the extension gives the names the adapter receives, e.g. "name.ttf"
			// becomes "name".
			bundled[row] = files[row].replace(".ttf", "");
		}
		FontAdapter all = new FontAdapter(screen, bundled);
		for (int row = 0; row < files.length; row++) {
			assertSame(Typeface.createFromAsset(screen.getAssets(), "fonts/" + files[row]),
					((TextView) all.getView(row, null, list)).getTypeface());
		}
	}

	@Test
	public void stickerCellsAreQuarterWidthSquaresShowingTheirDrawable() throws Exception {
		// Clearing the Picasso singleton stops an instance made in an earlier test, tied to that
		// test's context, from being reused here.
		ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
		GridView grid = new GridView(screen);
		grid.setNumColumns(4);
		screen.setContentView(grid);
		// With these numbers each cell must come out 100 by 100 pixels, a quarter of 400.
		grid.setAdapter(new StickerAdapter(screen, new ArrayList<Integer>(Arrays.asList(
				R.drawable.glitch_1, R.drawable.liveeffect_2)), 800, 400));
		shadowOf(Looper.getMainLooper()).idle();
		for (int cell = 0; cell < 2; cell++) {
			ImageView sticker = (ImageView) grid.getChildAt(cell);
			assertEquals(100, sticker.getLayoutParams().width);
			assertEquals(100, sticker.getLayoutParams().height);
			// Picasso decodes off the main thread, so the test waits until the bitmap has been
			// set.
			Idle.until(() -> sticker.getDrawable() instanceof BitmapDrawable);
			int id = cell == 0 ? R.drawable.glitch_1 : R.drawable.liveeffect_2;
			// Comparing a pixel of the shown bitmap with one from the resource decoded directly
			// shows cell 0 holds glitch_1 and cell 1 liveeffect_2.
			assertEquals(BitmapFactory.decodeResource(screen.getResources(), id).getPixel(24, 24),
					((BitmapDrawable) sticker.getDrawable()).getBitmap().getPixel(50, 50));
		}
	}
}
