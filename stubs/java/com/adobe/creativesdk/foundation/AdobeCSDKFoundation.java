// Stand-in for Adobe's Creative SDK foundation. Adobe's SDK and its sign-in service are not rebuilt:
// there is nothing to initialise here.
package com.adobe.creativesdk.foundation;

import android.content.Context;

public class AdobeCSDKFoundation {

	public static void initializeCSDKFoundation(Context context) {
	}
}
