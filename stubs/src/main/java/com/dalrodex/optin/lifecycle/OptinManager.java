/*
 * Stand-in for the exchange's opt-in manager: it logs the call and shows no dialog.
 */
package com.dalrodex.optin.lifecycle;

import android.app.Activity;
import android.util.Log;

public class OptinManager {

	private static final String TAG = "OptinManager";

	public void showOptDialog(Activity activity) {
		Log.d(TAG, "showOptDialog " + activity.getClass().getSimpleName());
	}
}
