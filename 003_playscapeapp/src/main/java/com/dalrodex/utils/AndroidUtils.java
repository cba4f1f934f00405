/*
 * Collects small Android checks the kit uses: whether a join point runs in the launch activity,
 * formatting in a fixed locale, storage and update state, and which store installed a package.
 */
package com.dalrodex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.util.Locale;

import org.aspectj.lang.JoinPoint;

public class AndroidUtils {

	private static final String GOOGLE_INSTALLER = "com.android.vending";
	private static final String AMAZON_INSTALLER = "com.amazon.venezia";

	/** How the cross promotion finds the store that installed the game. */
	public enum OriginMode {
		Auto
	}

	public static class PackageOrigin {

		public enum Origin {
			Google, Amazon, Unknown
		}

		private Origin mOrigin;

		PackageOrigin(Origin origin) {
			mOrigin = origin;
		}

		public Origin getOrigin() {
			return mOrigin;
		}
	}

	/**
	 * True when the join point runs in an Activity of the class that the package's launch intent
	 * names.
	 */
	public static boolean isMainActivity(JoinPoint jp) {
		if (!(jp.getThis() instanceof Activity)) {
			return false;
		}
		Activity activity = (Activity) jp.getThis();
		Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		// Exact class names are compared, so a subclass of the launch activity doesn't count, and
		// a package with no launch intent has no main activity.
		return launchIntent != null && launchIntent.getComponent() != null
				&& activity.getClass().getName().equals(launchIntent.getComponent().getClassName());
	}

	public static String usFormat(String format, Object... args) {
		// Locale.US keeps numbers the same on every device: "%.2f" of 1.5 gives "1.50", where some
		// locales would give "1,50".
		return String.format(Locale.US, format, args);
	}

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * An installed package that was never updated has the same first install and last update time.
	 */
	public static boolean isAppUpdated(Activity activity) {
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			return info.lastUpdateTime != info.firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			// A package the manager can't find counts as not updated.
			return false;
		}
	}

	public static PackageOrigin getPackageOrigin(Context context, String packageName) {
		String installer = context.getPackageManager().getInstallerPackageName(packageName);
		// The constant goes first in equals, so a null installer falls through to Unknown without
		// a separate null check.
		if (GOOGLE_INSTALLER.equals(installer)) {
			return new PackageOrigin(PackageOrigin.Origin.Google);
		} else if (AMAZON_INSTALLER.equals(installer)) {
			return new PackageOrigin(PackageOrigin.Origin.Amazon);
		}
		return new PackageOrigin(PackageOrigin.Origin.Unknown);
	}
}
