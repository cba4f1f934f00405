/*
 * Declares the lifecycle callbacks of an Android activity as one interface, with onCreate the only
 * one allowed to throw a checked exception.
 */
package com.dalrodex.lifecycle;

import android.content.Intent;
import android.os.Bundle;

/**
 * The main activity's callbacks, as ActivityAspect hands them on.
 */
public interface ActivityLifeCycle {

	void onCreate(Bundle savedInstanceState) throws Exception;

	void onDestroy();

	void onResume();

	void onPause();

	void onStart();

	void onStop();

	void onSaveInstanceState(Bundle outState);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);
}
