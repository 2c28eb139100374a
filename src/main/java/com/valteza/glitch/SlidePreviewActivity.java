package com.valteza.glitch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.valteza.util.Constants;

import java.io.File;

/**
 * Shows the slides that ChoosePicForSlides wrote, one under another.
 */
public class SlidePreviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide_preview);
		LinearLayout slides = (LinearLayout) findViewById(R.id.slides);
		// The folder ChoosePicForSlides writes its slides to. Its name starts with a dot.
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/.GlitchVideos/");
		// One view per chosen photo: i = 0 loads slide001.png, and i = 1 loads slide002.png.
		for (int i = 0; i < Constants.picsCount; i++) {
			ImageView slide = new ImageView(this);
			slides.addView(slide);
			// Every selection writes its slides under the same names, so none is taken from the
			// memory cache.
			Picasso.with(this).load(new File(dir, "slide00" + (i + 1) + ".png"))
					.memoryPolicy(MemoryPolicy.NO_CACHE).into(slide);
		}
	}
}
