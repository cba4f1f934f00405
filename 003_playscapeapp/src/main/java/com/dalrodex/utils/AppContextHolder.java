/*
 * Stores the application context rather than the context passed in, so holding it in a static
 * field doesn't keep an activity alive.
 */
package com.dalrodex.utils;

import android.content.Context;

/**
 * Keeps the application context for the kit's classes that are not handed one.
 */
public class AppContextHolder {

	private static Context sContext;

	public static void setContext(Context context) {
		sContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return sContext;
	}
}
