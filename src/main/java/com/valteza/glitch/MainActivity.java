/*
 * Lets the user pick one video or several photos from the system pickers, then opens the screen
 * that works on the picked files. Each button starts a picker for a result under its own request
 * code. onActivityResult uses that code to pick the branch, turns each returned content URI into a
 * file path with getPath, and passes the path or list of paths on in an intent. A cancelled picker
 * starts nothing.
 */
package com.valteza.glitch;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import java.util.ArrayList;

/**
 * The launcher: picks a video to trim and compress, or photos to turn into slides.
 */
public class MainActivity extends Activity {

	/**
	 * The request codes tell onActivityResult which picker a result came from.
	 */
	private static final int PICK_VIDEO = 1, PICK_PHOTOS = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI), PICK_VIDEO);
			}
		});
		findViewById(R.id.photos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// With this extra the picker may return several images; they then arrive as clip
				// data and not as the intent's data.
				pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
				startActivityForResult(pick, PICK_PHOTOS);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick can carry null data, so returning here keeps data.getData() from being
		// reached.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == PICK_VIDEO) {
			Intent intent = new Intent(this, VideoCompressAndLimitActivity.class);
			intent.putExtra("path", getPath(data.getData()));
			startActivity(intent);
		} else if (requestCode == PICK_PHOTOS) {
			// One picked photo comes back as the data, several as the clip data.
			ArrayList<String> paths = new ArrayList<String>();
			ClipData clip = data.getClipData();
			if (clip == null) {
				paths.add(getPath(data.getData()));
			} else {
				for (int i = 0; i < clip.getItemCount(); i++) {
					paths.add(getPath(clip.getItemAt(i).getUri()));
				}
			}
			Intent intent = new Intent(this, ChoosePicForSlides.class);
			intent.putExtra("mylist", paths);
			startActivity(intent);
		}
	}

	/** The file path in the DATA column of a picked MediaStore item. */
	private String getPath(Uri uri) {
		// The projection asks for the DATA column alone, so column 0 of the first row is the file
		// path.
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		try {
			cursor.moveToFirst();
			return cursor.getString(0);
		} finally {
			cursor.close();
		}
	}
}
