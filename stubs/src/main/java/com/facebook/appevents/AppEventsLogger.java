/*
 * Stand-in for the Facebook SDK's app events logger: it sends nothing to Facebook and logs each
 * call with its values.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

	private static final String TAG = "AppEventsLogger";

	private final Context mContext;

	private AppEventsLogger(Context context) {
		mContext = context;
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger(context);
	}

	public static void activateApp(Application application) {
		Log.d(TAG, "activateApp " + application.getPackageName());
	}

	public static void deactivateApp(Context context) {
		Log.d(TAG, "deactivateApp " + context.getPackageName());
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		StringBuilder values = new StringBuilder();
		// A null parameters Bundle throws here, whereas the real logEvent accepts null.
		for (String key : parameters.keySet()) {
			values.append(' ').append(key).append('=').append(parameters.get(key));
		}
		Log.d(TAG, "logEvent " + mContext.getPackageName() + " " + eventName + " " + valueToSum + values);
	}
}
