package com.valteza.glitch;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.VideoView;

import com.valteza.util.MyPagerAdapter;
import com.valteza.util.MyPagerAdapter2;

/**
 * Plays the encoded clip at "path" above the glitch and live effect carousels.
 */
public class VideoPlayActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		// The path of the encoded clip, sent by the screen that opened this one.
		videoView.setVideoPath(getIntent().getStringExtra("path"));
		videoView.start();

		// The app has no store or billing code, so nothing writes these purchase flags and both
		// stay "NO": effects from position 4 on show the lock.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// An unset flag reads as "NO".
		String check1 = prefs.getString("check1", "NO");
		String check2 = prefs.getString("check2", "NO");
		// Both carousels get the same two flags, and the adapters pass them on to every page.
		showCarousel(R.id.glitch_pager, new MyPagerAdapter(this,
				getSupportFragmentManager(), check1, check2));
		showCarousel(R.id.live_pager, new MyPagerAdapter2(this,
				getSupportFragmentManager(), check1, check2));
	}

	/**
	 * Typed as MyPagerAdapter so MyPagerAdapter2 fits too. The adapter listens to its own pager's
	 * scrolling so it can turn its pages.
	 */
	private void showCarousel(int pagerId, MyPagerAdapter adapter) {
		ViewPager pager = (ViewPager) findViewById(pagerId);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(adapter);
	}
}
