/*
 * One one-second 320x240 clip is made per class with the ffmpeg helper, and each test opens
 * VideoPlayActivity with its path and the same flags the compress screen uses. The tests check
 * that the clip is set and started, that carousel pages load their images, that the lock shows
 * from position 4 unless both purchase preferences read "YES", and that a finished drag leaves the
 * new page full size, opaque and flat and its neighbour at the adapter's minimum alpha and turn.
 */
package com.valteza.glitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;
import com.valteza.util.MyPagerAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Play: the encoded clip plays above the glitch and live effect carousels.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

	/**
	 * Both carousels go through the same checks, since MyPagerAdapter2 only changes the count and
	 * the fragments.
	 */
	private static final int[] CAROUSELS = { R.id.glitch_pager, R.id.live_pager };

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	private static File clip;

	private VideoPlayActivity screen;

	@BeforeClass
	public static void makeClip() throws Exception {
		clip = folder.newFile("glitch_video.mp4");
		VideoCompressAndLimitActivityTest.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
				"testsrc=size=320x240:rate=25:duration=1", "-c:v", "libx264", clip.getPath());
	}

	@Before
	public void start() {
		// Clearing Picasso's singleton keeps an instance from an earlier test, tied to that test's
		// context, out of this one.
		ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
	}

	/** Opens the player as VideoCompressAndLimitActivity does. */
	private void open() {
		Intent intent = new Intent().putExtra("path", clip.getPath())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// setup runs create, start and resume, so the pagers have built their first pages.
		screen = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
	}

	private ViewPager pager(int id) {
		return (ViewPager) screen.findViewById(id);
	}

	/** The view of a carousel's page, by the name FragmentPagerAdapter gives its fragments. */
	private View page(int pagerId, int position) {
		// FragmentPagerAdapter tags each fragment "android:switcher:" plus the pager's view id and
		// the item id, which by default is the position, e.g. position 4 ends in ":4".
		Fragment page = screen.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + pagerId + ":" + position);
		return page.getView();
	}

	private int lock(int pagerId, int position) {
		// Jumping without animation and then running the looper makes the pager build the page at
		// that position.
		pager(pagerId).setCurrentItem(position, false);
		shadowOf(Looper.getMainLooper()).idle();
		// locked_image's visibility tells whether that effect shows the lock.
		return page(pagerId, position).findViewById(R.id.locked_image).getVisibility();
	}

	@Test
	public void playsTheClipBesideBothCarouselsWithLocksFromPositionFour() throws Exception {
		open();
		ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.video_view));
		assertEquals(clip.getPath(), video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		for (int carousel : CAROUSELS) {
			ImageView image = (ImageView) page(carousel, 0).findViewById(R.id.content);
			// Each page's image loads through Picasso off the main thread, so the test waits for
			// the bitmap.
			Idle.until(() -> image.getDrawable() instanceof BitmapDrawable);
			assertEquals(View.GONE, lock(carousel, 0));
			// With no stored preferences both flags read "NO", so position 4 is the first that
			// shows the lock.
			assertEquals(View.VISIBLE, lock(carousel, 4));
		}
	}

	@Test
	public void paidEffectsShowNoLock() {
		// commit writes the preferences before the activity opens and reads them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("check1", "YES").putString("check2", "YES").commit();
		open();
		for (int carousel : CAROUSELS) {
			assertEquals(View.GONE, lock(carousel, 4));
		}
	}

	@Test
	public void aDraggedInPageIsFullSizeOpaqueAndFlat() {
		open();
		for (int carousel : CAROUSELS) {
			// The user drags the carousel one page to the left.
			ViewPager pager = pager(carousel);
			pager.beginFakeDrag();
			// Dragging by minus the full width moves to page 1. Once it settles, onPageScrolled
			// reports position 1 with offset 0, so page 1 gets focus 1 (scale 1, alpha 1, turn 0)
			// and page 0 gets focus 0 (scale 0.7, alpha 0.5, turn 30).
			pager.fakeDragBy(-pager.getWidth());
			pager.endFakeDrag();
			View focused = page(carousel, 1).findViewById(R.id.root);
			View left = page(carousel, 0).findViewById(R.id.root);
			assertEquals(1f, focused.getScaleX(), 0.001f);
			assertEquals(1f, focused.getAlpha(), 0.001f);
			assertEquals(0f, focused.getRotationY(), 0.001f);
			// At rest an unfocused page is at the small scale, 0.7.
			assertTrue(left.getScaleX() < 1f);
			assertEquals(MyPagerAdapter.getMinAlpha(), left.getAlpha(), 0.001f);
			assertEquals(MyPagerAdapter.getMinDegree(), left.getRotationY(), 0.001f);
		}
	}
}
