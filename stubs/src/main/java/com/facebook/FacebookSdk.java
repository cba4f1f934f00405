/*
 * Stand-in for the Facebook SDK (an Android archive this build can't use): its version, which
 * FacebookWrapper checks.
 */
package com.facebook;

public final class FacebookSdk {

	public static String getSdkVersion() {
		// Fixed here, whereas the real getSdkVersion reports the version of the SDK that is
		// linked.
		return "4.5.0";
	}
}
