/*
 * Logs each experiment's name and variables under the tag "Game", which DalrodexAppStartTest polls
 * for to see that experiment data arrived.
 */
package com.dalrodex.playscapeapp;

import android.util.Log;

import com.dalrodex.abtesting.IABTestingSubscriber;

import java.util.Map;

/**
 * The game's side of its one A/B experiment, named in DalrodexConfig.xml.
 */
public class GameExperimentSubscriber implements IABTestingSubscriber {

	@Override
	public void onExperimentData(String experimentName, Map<String, String> variables) {
		Log.d("Game", "experiment " + experimentName + " variables " + variables);
	}
}
