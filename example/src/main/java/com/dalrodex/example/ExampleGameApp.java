/*
 * Logs the application's creation under the example game's tag, which the example's other classes
 * share through TAG.
 */
package com.dalrodex.example;

import android.app.Application;
import android.util.Log;

/**
 * The example game's Application. The kit's AppAspect runs its start-up after this onCreate.
 */
public class ExampleGameApp extends Application {

	static final String TAG = "ExampleGame";

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "game application created");
	}
}
