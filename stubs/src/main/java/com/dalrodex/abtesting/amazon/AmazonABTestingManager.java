/*
 * Stand-in for Amazon's A/B testing service: there is no server to ask, so its fetch hands each
 * registered subscriber its experiment with no variables, on a background thread.
 */
package com.dalrodex.abtesting.amazon;

import android.content.Context;
import android.util.Log;

import com.dalrodex.abtesting.ABTestingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AmazonABTestingManager extends ABTestingManager {

	private static final String TAG = "AmazonABTestingManager";

	public AmazonABTestingManager(Context context) {
		Log.d(TAG, "created for " + context.getPackageName());
	}

	@Override
	public void getExperimentsDataFromServerAsync() {
		final List<String> experimentNames;
		synchronized (this) {
			experimentNames = new ArrayList<String>(mSubscribers.keySet());
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (String experimentName : experimentNames) {
					Log.d(TAG, "experiment " + experimentName + " with no variables");
					onExperimentData(experimentName, Collections.<String, String>emptyMap());
				}
			}
		}, TAG).start();
	}
}
