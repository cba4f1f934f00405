/*
 * Stand-in for the kit's push system (GCM): the one call that start-up makes.
 */
package com.dalrodex.gcm.services;

public interface IPushManager {

	void onStartup();
}
