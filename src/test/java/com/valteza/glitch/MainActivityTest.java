/*
 * Each test clicks a launcher button, takes the picker intent the activity's shadow recorded,
 * answers it with a chosen result, and inspects the next intent the activity starts. Picked items
 * are MediaPathProvider URIs, so MainActivity's DATA query returns the temporary files' real
 * paths. The tests cover one video, several photos in clip data, one photo in the data, and a
 * cancelled picker.
 */
package com.valteza.glitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The start: the launcher's Video and Photos buttons, answered by the picker as the phone would.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A new activity is set up for each test; its shadow records every intent it starts.
	 */
	private final MainActivity main = Robolectric.setupActivity(MainActivity.class);
	private final ShadowActivity screen = shadowOf(main);

	/** Clicks a button, answers its picker with the result, and gives the screen it started. */
	private Intent pick(int button, int resultCode, Intent result) {
		main.findViewById(button).performClick();
		// The picker intent is kept so that receiveResult can match it to the request code it was
		// started with.
		Intent picker = screen.getNextStartedActivity();
		// receiveResult looks up that intent's request code and calls onActivityResult with the
		// given result.
		screen.receiveResult(picker, resultCode, result);
		Intent started = screen.getNextStartedActivity();
		// A cancelled pick starts nothing, which leaves started null.
		if (started != null) {
			// The printed line joins the button's label with the extra it passed on: "path" for
			// the video button and "mylist" for the photos button.
			System.out.println(main.getString(button == R.id.video ? R.string.video : R.string.photos)
					+ " opened " + started.getComponent().getShortClassName() + " with "
					+ started.getExtras().get(button == R.id.video ? "path" : "mylist"));
		}
		return started;
	}

	@Test
	public void videoOpensTheTrimmerWithThePickedVideo() throws Exception {
		File video = folder.newFile("clip.mp4");
		// The provider answers this URI with the video's own path, which must come back unchanged
		// as "path".
		Intent started = pick(R.id.video, Activity.RESULT_OK,
				new Intent().setData(MediaPathProvider.register(video)));
		assertEquals(VideoCompressAndLimitActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(video.getPath(), started.getStringExtra("path"));
	}

	@Test
	public void photosOpenTheSlidesWithEveryPickedPhoto() throws Exception {
		File first = folder.newFile("a.jpg"), second = folder.newFile("b.jpg");
		// Two items in clip data send MainActivity down its several-photos branch.
		ClipData clip = ClipData.newRawUri("photos", MediaPathProvider.register(first));
		clip.addItem(new ClipData.Item(MediaPathProvider.register(second)));
		Intent result = new Intent();
		result.setClipData(clip);
		Intent started = pick(R.id.photos, Activity.RESULT_OK, result);
		assertEquals(ChoosePicForSlides.class.getName(), started.getComponent().getClassName());
		// The extra comes back as an ArrayList, and List.equals compares it element by element
		// with the expected list.
		assertEquals(Arrays.asList(first.getPath(), second.getPath()), started.getSerializableExtra("mylist"));

		// A single photo returned as the data, with no clip data, still arrives as a one-element
		// list.
		Intent one = pick(R.id.photos, Activity.RESULT_OK, new Intent().setData(MediaPathProvider.register(first)));
		assertEquals(new ArrayList<String>(Arrays.asList(first.getPath())), one.getSerializableExtra("mylist"));
	}

	@Test
	public void aCancelledPickerStartsNothing() {
		// A cancelled result with no data must start no screen.
		assertNull(pick(R.id.video, Activity.RESULT_CANCELED, null));
	}
}
