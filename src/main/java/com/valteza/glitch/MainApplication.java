/*
 * Application class that installs multidex support when the base context is attached and
 * initialises the Adobe Creative SDK foundation in onCreate. It answers the SDK's credential
 * requests through getClientID and getClientSecret, which return the two constants below.
 */
package com.valteza.glitch;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;
import com.adobe.creativesdk.foundation.auth.IAdobeAuthClientCredentials;

public class MainApplication extends MultiDexApplication implements
		IAdobeAuthClientCredentials {

	// Add your Adobe CSDK credentials below
	private static final String CREATIVE_SDK_CLIENT_ID = "YOUR_CREATIVE_SDK_CLIENT_ID";
	private static final String CREATIVE_SDK_CLIENT_SECRET = "YOUR_CREATIVE_SDK_CLIENT_SECRET";

	@Override
	public void onCreate() {
		super.onCreate();
		AdobeCSDKFoundation.initializeCSDKFoundation(getApplicationContext());
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs right after super.attachBaseContext and before onCreate, so classes in secondary
		// dex files can be loaded by the time the SDK starts.
		MultiDex.install(this);
	}

	@Override
	public String getClientID() {
		return CREATIVE_SDK_CLIENT_ID;
	}

	@Override
	public String getClientSecret() {
		return CREATIVE_SDK_CLIENT_SECRET;
	}

}
