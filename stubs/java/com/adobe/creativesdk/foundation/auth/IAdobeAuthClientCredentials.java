// Stand-in for the Creative SDK's credentials interface that the application implements.
package com.adobe.creativesdk.foundation.auth;

public interface IAdobeAuthClientCredentials {

	String getClientID();

	String getClientSecret();
}
