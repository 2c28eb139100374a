// Stand-in for the K4L video trimmer view (life.knowledge4.videotrimmer): it shows the clip and its
// length, Save cuts the clip from its start to at most the max duration into a new mp4 file (the
// cutting is done by the isoparser package), and Cancel gives up.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class K4LVideoTrimmer extends LinearLayout {

	private final VideoView videoView;
	private final TextView information;
	private OnTrimVideoListener listener;
	private Uri videoUri;
	private int maxDuration;

	public K4LVideoTrimmer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		videoView = new VideoView(context);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		information = new TextView(context);
		addView(information);
		addButton("Save", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.getResult(Uri.parse(trim()));
			}
		});
		addButton("Cancel", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.cancelAction();
			}
		});
	}

	private void addButton(String word, View.OnClickListener onClick) {
		Button button = new Button(getContext());
		button.setText(word);
		button.setOnClickListener(onClick);
		addView(button);
	}

	/** Seconds; the saved clip is no longer than this. */
	public void setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
	}

	public void setOnTrimVideoListener(OnTrimVideoListener listener) {
		this.listener = listener;
	}

	public void setVideoURI(Uri videoUri) {
		this.videoUri = videoUri;
		videoView.setVideoURI(videoUri);
		long seconds = 0;
		for (Track track : read().getTracks()) {
			seconds = Math.max(seconds, track.getDuration() / track.getTrackMetaData().getTimescale());
		}
		information.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
	}

	public void setVideoInformationVisibility(boolean visible) {
		information.setVisibility(visible ? VISIBLE : GONE);
	}

	private Movie read() {
		try {
			return MovieCreator.build(videoUri.getPath());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Writes the first maxDuration seconds of every track to a new file and gives its path. */
	private String trim() {
		Movie trimmed = new Movie();
		for (Track track : read().getTracks()) {
			long limit = maxDuration * track.getTrackMetaData().getTimescale();
			long time = 0;
			int samples = 0;
			for (long duration : track.getSampleDurations()) {
				if (time + duration > limit) {
					break;
				}
				time += duration;
				samples++;
			}
			trimmed.addTrack(new CroppedTrack(track, 0, samples));
		}
		// The library saves to a settable destination path; here every clip goes to the cache
		// directory under a new timestamped name.
		File file = new File(getContext().getCacheDir(), "trimmed_" + System.currentTimeMillis() + ".mp4");
		try {
			Container container = new DefaultMp4Builder().build(trimmed);
			FileOutputStream out = new FileOutputStream(file);
			container.writeContainer(out.getChannel());
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return file.getPath();
	}
}
