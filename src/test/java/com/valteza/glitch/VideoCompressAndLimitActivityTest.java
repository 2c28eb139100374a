/*
 * A 40-second 480x640 clip with sound is made once per class with the ffmpeg on the test machine.
 * Before each test, FFmpeg's cached instance is cleared, the CPU ABI is set to x86_64 and the free
 * space on external storage is registered. start() waits for the library to install its binary,
 * then replaces it with a script that runs the machine's ffmpeg. metadata() gives the trimmed copy
 * the size and duration the screen reads. The tests cover a full save, too little space, missing
 * metadata, an ffmpeg failure, an unsupported device and cancel.
 */
package com.valteza.glitch;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Video: the picked clip is trimmed, copied, encoded to 320x240 by ffmpeg and handed to the player.
 * The phone's part is played here: the device reads as x86_64, Debian's ffmpeg runs in place of
 * the Android binary, and the clip's metadata and the free space are what the phone would report.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCompressAndLimitActivityTest {

	/**
	 * A class rule keeps one folder for the whole class, so the clip made once serves every test.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	private static File clip;

	private final File workDir = new File(Environment.getExternalStorageDirectory(), ".GlitchVideos");
	private final File trimmedCopy = new File(workDir, "glitch_trim_video.mp4");
	private VideoCompressAndLimitActivity screen;

	@BeforeClass
	public static void makeClip() throws Exception {
		clip = folder.newFile("clip.mp4");
		// lavfi generates a test pattern and a sine tone, both 40 seconds long, encoded as H.264
		// with AAC sound.
		run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=480x640:rate=25:duration=40",
				"-f", "lavfi", "-i", "sine=duration=40", "-c:v", "libx264", "-preset", "ultrafast",
				"-c:a", "aac", clip.getPath());
	}

	static String run(String... command) throws Exception {
		// stderr is merged into the output, so a failing command's own message becomes the
		// assertion message.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes()).trim();
		// Any exit code other than 0 fails the test with the command's output.
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	private static String probe(File video, String entries) throws Exception {
		// csv=p=0 prints bare values for the first video stream, e.g. "320,240" for width and
		// height.
		return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entries,
				"-of", "csv=p=0", video.getPath());
	}

	@Before
	public void phone() {
		// Clearing the cached FFmpeg instance makes each test load it again with its own context
		// and ABI.
		ReflectionHelpers.setStaticField(FFmpeg.class, "instance", null);
		// CPU_ABI decides whether the library treats the device as supported; x86_64 matches the
		// test machine.
		ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64");
		// Total, free and available blocks are all 100000, enough for the save checks to pass.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	private void metadata(String width, String height) {
		// The values are keyed on the trimmed copy's path, so the screen reads them from the copy
		// and not from the original clip.
		ShadowMediaMetadataRetriever.addMetadata(trimmedCopy.getPath(), METADATA_KEY_VIDEO_WIDTH, width);
		ShadowMediaMetadataRetriever.addMetadata(trimmedCopy.getPath(), METADATA_KEY_VIDEO_HEIGHT, height);
		// 28000 ms is the 28-second length the save result is checked against.
		ShadowMediaMetadataRetriever.addMetadata(trimmedCopy.getPath(), METADATA_KEY_DURATION, "28000");
	}

	/** Starts the screen as the launcher does; once ffmpeg is loaded, Debian's takes its place. */
	private void start() throws Exception {
		Intent intent = new Intent().putExtra("path", clip.getPath());
		screen = Robolectric.buildActivity(VideoCompressAndLimitActivity.class, intent).setup().get();
		// The library's load task is read by reflection; when one exists, the test waits for it so
		// the installed binary is not written after the script below.
		AsyncTask<?, ?, ?> load = ReflectionHelpers.getField(screen.ffmpeg, "ffmpegLoadLibraryAsyncTask");
		if (load != null) {
			Idle.until(() -> load.getStatus() == AsyncTask.Status.FINISHED);
			File binary = new File(screen.getFilesDir(), "ffmpeg");
			// The script hands all its arguments on to the ffmpeg found on PATH.
			Files.write(binary.toPath(), "#!/bin/sh\nexec ffmpeg \"$@\"\n".getBytes());
			binary.setExecutable(true);
		}
	}

	private void press(String word) {
		ArrayList<View> found = new ArrayList<View>();
		// Buttons are found by their text inside the timeLine view, and the first match is
		// clicked.
		screen.findViewById(R.id.timeLine).findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	@Test
	public void saveTrimsEncodesAndOpensThePlayer() throws Exception {
		metadata("480", "640");
		start();
		press("Save");
		// The screen finishes once it has started the player, which marks the end of encoding.
		Idle.until(() -> screen.isFinishing());

		// The file now in screen.path must last no longer than the 28 seconds the metadata
		// reported.
		assertTrue(Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
				"-of", "csv=p=0", screen.path)) <= 28.0);
		assertEquals(trimmedCopy.getPath(), screen.newPath);
		// For 480 wide by 640 high, the command must crop a 480 by 480 square.
		assertTrue(screen.ffmpegCommand.contains(" crop=480:480 "));
		// Progress must have gone past 1 percent, and the progress view must have reached 100.
		assertTrue(screen.percent > 1);
		assertEquals(100, (int) ReflectionHelpers.getField(screen.progress, "progress"));
		File output = new File(workDir, "glitch_video.mp4");
		assertEquals("320,240", probe(output, "stream=width,height"));
		// The trimmed copy is deleted once the encoded file exists.
		assertFalse(trimmedCopy.exists());

		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(output.getPath(), play.getStringExtra("path"));
		// Masking checks that both flags are set and ignores any others.
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		assertEquals(flags, play.getFlags() & flags);
	}

	@Test
	public void tooLittleSpaceEncodesNothing() throws Exception {
		// Zero free and available blocks must stop the save before an ffmpeg command is built.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
		metadata("480", "640");
		start();
		press("Save");
		assertEquals("Space is not enough in your device.Please delete some files to edit this Video",
				ShadowToast.getTextOfLatestToast());
		assertNull(screen.ffmpegCommand);
	}

	@Test
	public void missingMetadataIsNotSupported() throws Exception {
		// No metadata is registered here, so the screen cannot read the clip's size and finishes.
		start();
		press("Save");
		assertEquals("File is not Supported", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void ffmpegFailingOnTheClipIsReported() throws Exception {
		// Metadata larger than the frame: ffmpeg cannot crop to it.
		metadata("960", "1280");
		start();
		press("Save");
		Idle.until(() -> "File is not supported.Please Select other File".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the progress layout is hidden and the screen stays open.
		assertEquals(View.GONE, screen.progressLay.getVisibility());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void anUnsupportedDeviceShowsTheDialogWhoseOkFinishes() throws Exception {
		// With a mips ABI the library reports the device unsupported while the screen starts.
		ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "mips");
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.device_not_supported), shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Finishing may only happen once the main looper has run, so the test waits for it.
		Idle.until(() -> screen.isFinishing());
	}

	@Test
	public void cancelFinishes() throws Exception {
		start();
		press("Cancel");
		assertTrue(screen.isFinishing());
	}
}
