/*
 * Receives an experiment's name and its string variables when ABTestingManager passes on data for
 * that name.
 */
package com.dalrodex.abtesting;

import java.util.Map;

/**
 * The game's side of one experiment. Its class is named as the experiment's type in
 * DalrodexConfig.xml, and needs a public no-arg constructor.
 */
public interface IABTestingSubscriber {

	void onExperimentData(String experimentName, Map<String, String> variables);
}
