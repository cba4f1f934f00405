/*
 * Routes experiment data from a subclass's server fetch to the subscriber registered under the
 * experiment's name. Registering a name again replaces its subscriber.
 */
package com.dalrodex.abtesting;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one subscriber per experiment name; an A/B service fetches the experiments and hands each
 * its variables.
 */
public abstract class ABTestingManager {

	protected final Map<String, IABTestingSubscriber> mSubscribers = new HashMap<String, IABTestingSubscriber>();

	public synchronized void RegisterABTestingSubscriber(String experimentName, IABTestingSubscriber subscriber) {
		mSubscribers.put(experimentName, subscriber);
	}

	public abstract void getExperimentsDataFromServerAsync();

	/**
	 * An experiment that no subscriber registered for is dropped.
	 */
	protected void onExperimentData(String experimentName, Map<String, String> variables) {
		IABTestingSubscriber subscriber;
		// Only the lookup holds the lock; the subscriber is called outside it, so a slow
		// subscriber doesn't block other threads that are registering.
		synchronized (this) {
			subscriber = mSubscribers.get(experimentName);
		}
		if (subscriber != null) {
			subscriber.onExperimentData(experimentName, variables);
		}
	}
}
