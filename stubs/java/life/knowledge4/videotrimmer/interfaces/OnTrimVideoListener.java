// Stand-in for the K4L video trimmer's listener: told of the trimmed clip, or of a cancel.
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

	void getResult(Uri uri);

	void cancelAction();
}
