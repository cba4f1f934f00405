/*
 * Holds one ABTestingManager in a static field; each call to the setter replaces the previous one.
 */
package com.dalrodex.abtesting;

/**
 * Keeps the A/B testing manager for the engine.
 */
public class ExternalABTestingMethods {

	private static ABTestingManager sABTestingManager;

	public static void setABTestingManager(ABTestingManager manager) {
		sABTestingManager = manager;
	}
}
