/*
 * Logs under the example game's tag when the kit calls its start-up hook with the application.
 */
package com.dalrodex.playscapeapp;

import android.app.Application;
import android.util.Log;

/**
 * The game engine's hook, found by name when the kit has started.
 */
public class EngineStartupCallback implements DalrodexStartup.StartupCallback {

	@Override
	public void onCreate(Application app) {
		Log.d("ExampleGame", "engine told of the kit's start-up");
	}
}
