/*
 * Logs through android.util.Log under one tag that enable() sets. Formatting happens only when
 * logging is enabled, so disabled calls do no string building, and enable(null) turns logging off
 * again.
 */
package com.dalrodex.utils;

import android.util.Log;

/**
 * The kit's inner log. It writes nothing until enable() gives it a tag, so callers may skip the
 * isEnabled() check.
 */
public class L {

	private static String sTag = null;

	public static void enable(String tag) {
		sTag = tag;
	}

	public static boolean isEnabled() {
		return sTag != null;
	}

	public static void d(String format, Object... args) {
		if (isEnabled()) {
			Log.d(sTag, String.format(format, args));
		}
	}

	public static void e(String format, Object... args) {
		if (isEnabled()) {
			Log.e(sTag, String.format(format, args));
		}
	}

	public static void e(Throwable throwable, String format, Object... args) {
		if (isEnabled()) {
			// The throwable is passed to Log.e so that its stack trace is logged along with the
			// message.
			Log.e(sTag, String.format(format, args), throwable);
		}
	}
}
