/*
 * Stand-in for the Adience SDK's service, of which the kit asks only whether the code runs in the
 * service's own process (any process other than the app's main one).
 */
package com.adience.sdk;

import android.app.Application;
import android.content.Context;

public class SdkService {

	public static boolean isServiceProcess(Context context) {
		return !context.getApplicationInfo().processName.equals(Application.getProcessName());
	}
}
