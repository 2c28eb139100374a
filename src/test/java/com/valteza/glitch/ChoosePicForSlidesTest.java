/*
 * Before each test, two JPEG photos are made in a temporary folder, red on top and blue below; the
 * portrait one carries an EXIF orientation, so writing slides must turn it. Each test starts
 * ChoosePicForSlides with the paths under "mylist", the way the launcher does. The tests cover
 * deleting a photo from the grid, replacing one through the editor's result, the two-photo minimum
 * for OK, and OK writing 320x240 PNG slides to .GlitchVideos on external storage before it opens
 * SlidePreviewActivity. Idle.until runs the main looper while background work finishes.
 */
package com.valteza.glitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.valteza.util.Constants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Slides: the chosen photos are reviewed in the grid, edited or removed, and written as slides.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChoosePicForSlidesTest {

	/**
	 * TemporaryFolder makes a new folder for each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String landscape, portrait;

	@Before
	public void makePhotos() throws Exception {
		// Clearing Picasso's singleton keeps an instance from an earlier test, tied to that test's
		// context, out of this one.
		ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
		landscape = photo("landscape.jpg", 640, 480);
		// Upright it is red above blue; EXIF 6 says it is to be turned 90 degrees clockwise.
		portrait = photo("portrait.jpg", 480, 640);
		// ExifInterface rewrites the metadata of the file already written, so the pixels stay
		// 480x640 while the tag asks for a turn.
		ExifInterface exif = new ExifInterface(portrait);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
	}

	private String photo(String name, int width, int height) throws Exception {
		// The bitmap is filled with blue, then its top half is painted red; for 640x480 that is
		// rows 0 to 239.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		for (int y = 0; y < height / 2; y++) {
			for (int x = 0; x < width; x++) {
				bitmap.setPixel(x, y, Color.RED);
			}
		}
		File file = folder.newFile(name);
		FileOutputStream out = new FileOutputStream(file);
		// JPEG quality 95 keeps the colours close to pure red and blue, so the colour thresholds
		// later still hold.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file.getPath();
	}

	/** Starts the screen as the launcher does. */
	private ChoosePicForSlides start(String... paths) {
		// The list goes in as an ArrayList because the screen reads a serializable list under
		// "mylist".
		Intent intent = new Intent().putExtra("mylist", new ArrayList<String>(Arrays.asList(paths)));
		// setup runs create, start and resume, so the grid is laid out before the test reads it.
		return Robolectric.buildActivity(ChoosePicForSlides.class, intent).setup().get();
	}

	private File slide(int number) {
		return new File(Environment.getExternalStorageDirectory(), ".GlitchVideos/slide00" + number + ".png");
	}

	@Test
	public void deleteRemovesThatPhotoFromTheGrid() throws Exception {
		ChoosePicForSlides screen = start(landscape, portrait, landscape);
		GridView grid = (GridView) screen.findViewById(R.id.pic_grid);
		// Each path gets its own cell, so the landscape photo given twice fills two cells.
		assertEquals(3, grid.getChildCount());
		grid.getChildAt(0).findViewById(R.id.delete_image).performClick();
		// The grid may only shrink once the main looper has run, so the test waits for two cells.
		Idle.until(() -> grid.getChildCount() == 2);
		// Deleting cell 0 removes only that entry; the second copy of the landscape path stays at
		// the end.
		assertEquals(Arrays.asList(portrait, landscape), screen.dataList);
	}

	@Test
	public void editOpensTheEditorAndTakesItsImage() throws Exception {
		ChoosePicForSlides screen = start(landscape, portrait);
		GridView grid = (GridView) screen.findViewById(R.id.pic_grid);
		grid.getChildAt(1).findViewById(R.id.edit_image).performClick();
		// The edit button starts the editor for a result with request code 1 and the photo's path
		// as its data.
		ShadowActivity.IntentForResult editor = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(1, editor.requestCode);
		assertEquals(Uri.parse(portrait), editor.intent.getData());

		String edited = photo("edited.jpg", 320, 240);
		// The editor's answer carries the edited file under "extra-output-uri" as a
		// MediaPathProvider URI; the screen resolves it to a path and puts it in place of the
		// photo at index 1, keeping the order.
		shadowOf(screen).receiveResult(editor.intent, Activity.RESULT_OK,
				new Intent().putExtra("extra-output-uri", MediaPathProvider.register(new File(edited))));
		assertEquals(Arrays.asList(landscape, edited), screen.dataList);
	}

	@Test
	public void okNeedsTwoPhotos() {
		start(landscape).findViewById(R.id.ok).performClick();
		assertEquals("Please select atleast 2 photos", ShadowToast.getTextOfLatestToast());
		// With fewer than two photos OK writes no slide file.
		assertFalse(slide(1).exists());
	}

	@Test
	public void okWritesTheSlidesAndShowsThem() throws Exception {
		ChoosePicForSlides screen = start(landscape, portrait);
		screen.findViewById(R.id.ok).performClick();
		// picsCount is the static count that SlidePreviewActivity later uses to know how many
		// slides to show.
		assertEquals(2, Constants.picsCount);
		// The slides are written off the UI thread, so the dialog shows until the preview opens.
		assertTrue(screen.PD.isShowing());
		// The preview starts only once writing is done, so its start marks the end of the
		// background work.
		Idle.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertFalse(screen.PD.isShowing());
		for (int number = 1; number <= 2; number++) {
			Bitmap slide = BitmapFactory.decodeFile(slide(number).getPath());
			// Both photos, whatever their shape, come out 320 wide and 240 high.
			assertEquals(320, slide.getWidth());
			assertEquals(240, slide.getHeight());
		}
		// The portrait photo was turned: its red top half now stands on the right.
		Bitmap turned = BitmapFactory.decodeFile(slide(2).getPath());
		// Trace: the 480x640 portrait has red in rows 0 to 319; turned 90 degrees clockwise it is
		// 640x480 with red in the right half, and scaled to 320x240 red spans x 160 to 319, so x
		// 20 reads blue and x 300 reads red.
		int left = turned.getPixel(20, 120), right = turned.getPixel(300, 120);
		// Loose bounds allow for JPEG loss and scaling blur.
		assertTrue(Color.blue(left) > 200 && Color.red(left) < 60);
		assertTrue(Color.red(right) > 200 && Color.blue(right) < 60);
		Intent preview = shadowOf(screen).getNextStartedActivity();
		assertEquals(SlidePreviewActivity.class.getName(), preview.getComponent().getClassName());

		// The recorded preview intent starts a real SlidePreviewActivity, which builds one image
		// view per counted slide.
		SlidePreviewActivity slides = Robolectric.buildActivity(SlidePreviewActivity.class, preview).setup().get();
		LinearLayout column = (LinearLayout) slides.findViewById(R.id.slides);
		assertEquals(2, column.getChildCount());
		// The second slide loads through Picasso off the main thread, so the test waits for its
		// bitmap.
		Idle.until(() -> ((ImageView) column.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
	}
}
