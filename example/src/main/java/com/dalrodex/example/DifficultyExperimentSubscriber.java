/*
 * Logs each experiment's name and variables under the example game's tag. Its implicit public
 * no-arg constructor is what IABTestingSubscriber requires of a subscriber class.
 */
package com.dalrodex.example;

import android.util.Log;

import com.dalrodex.abtesting.IABTestingSubscriber;

import java.util.Map;

/**
 * The game's side of its one A/B experiment, named in DalrodexConfig.xml.
 */
public class DifficultyExperimentSubscriber implements IABTestingSubscriber {

	@Override
	public void onExperimentData(String experimentName, Map<String, String> variables) {
		Log.d(ExampleGameApp.TAG, "experiment " + experimentName + " variables " + variables);
	}
}
