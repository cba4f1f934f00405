/*
 * Sends purchase events to the Facebook SDK's app events logger once a version check and logger
 * set-up have run. checkIfSupportFbVersion sets a shared flag that initAppEventsLogger,
 * activateApp and deactivateApp each test. logEvent tests only whether the logger exists, so it
 * does nothing until initAppEventsLogger has run on a supported SDK. The flag starts true, so
 * skipping the check leaves the bridge on.
 */
package com.dalrodex.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dalrodex.iap_utils.Transaction;
import com.dalrodex.utils.L;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

/**
 * The bridge to the Facebook SDK's app events. Events are named by the names of the SDK's
 * event-name constants, e.g. "EVENT_NAME_PURCHASED". The bridge is off when the SDK is older than
 * MIN_FB_SDK_MAJOR_VERSION.
 */
public class FacebookWrapper {

	private static final String TAG = FacebookWrapper.class.getSimpleName();

	private static final int MIN_FB_SDK_MAJOR_VERSION = 4;

	private static boolean sSupported = true;

	private static AppEventsLogger sAppEventsLogger;

	public static void checkIfSupportFbVersion() {
		String version = FacebookSdk.getSdkVersion();
		// Only the major number counts: "4.38.0" splits to "4", which passes, while "3.23.1" gives
		// 3, which turns the bridge off.
		sSupported = Integer.parseInt(version.split("\\.")[0]) >= MIN_FB_SDK_MAJOR_VERSION;
		if (!sSupported) {
			Log.w(TAG, String.format("Facebook SDK %s is older than %d, the Facebook bridge is off", version, MIN_FB_SDK_MAJOR_VERSION));
		}
	}

	public static void initAppEventsLogger(Context context) {
		if (sSupported) {
			sAppEventsLogger = AppEventsLogger.newLogger(context);
		}
	}

	/**
	 * The price amount is the event's value; the currency and the product id are its parameters.
	 */
	public static void logEvent(String eventName, Transaction transaction) {
		if (sAppEventsLogger == null) {
			return;
		}
		try {
			// Reflection turns the constant's name into its value: "EVENT_NAME_PURCHASED" reads
			// that public static field, while a name with no such field throws and is logged below
			// instead of sent.
			String fbEventName = (String) AppEventsConstants.class.getField(eventName).get(null);
			Bundle parameters = new Bundle();
			parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, transaction.getCurrency());
			parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, transaction.getProductId());
			// A missing amount is sent as 0, and "0.99" is sent as 0.99.
			double value = (transaction.getPriceAmount() == null) ? 0 : Double.parseDouble(transaction.getPriceAmount());
			sAppEventsLogger.logEvent(fbEventName, value, parameters);
		} catch (ReflectiveOperationException e) {
			L.e(e, "No Facebook event named %s", eventName);
		}
	}

	public static void activateApp(Activity activity) {
		if (sSupported) {
			AppEventsLogger.activateApp(activity.getApplication());
		}
	}

	public static void deactivateApp(Activity activity) {
		if (sSupported) {
			AppEventsLogger.deactivateApp(activity);
		}
	}
}
