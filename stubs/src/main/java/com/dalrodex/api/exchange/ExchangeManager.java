/*
 * Stand-in for the cross-promotion exchange: it logs its start and exchanges nothing.
 */
package com.dalrodex.api.exchange;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.concurrent.ScheduledExecutorService;

public class ExchangeManager {

	private static final String TAG = "ExchangeManager";
	private static final ExchangeManager sInstance = new ExchangeManager();

	public static ExchangeManager getInstance() {
		return sInstance;
	}

	public void init(Application app, Context context, ScheduledExecutorService executor) {
		Log.d(TAG, "init " + app.getPackageName() + " executor=" + executor);
	}
}
