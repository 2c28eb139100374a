// Stand-in for the Creative SDK's image editor Intent. The editor is Adobe's own app and is not
// rebuilt: the Intent asks for an image editor on the given image, and the editor answers
// RESULT_OK with the edited image's Uri under "extra-output-uri".
package com.adobe.creativesdk.aviary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AdobeImageIntent {

	public static class Builder {

		private final Intent intent = new Intent(Intent.ACTION_EDIT);

		public Builder(Context context) {
		}

		public Builder setData(Uri uri) {
			intent.setDataAndType(uri, "image/*");
			return this;
		}

		public Intent build() {
			return intent;
		}
	}
}
