/*
 * Stand-in for the kit's ads system: the Activity callbacks that it is handed.
 * AdsLifeCycleFactoryAbstract gives one that logs each call.
 */
package com.dalrodex.ads;

import android.content.Intent;
import android.os.Bundle;

public interface AdsLifeCycle {

	void onCreate(Bundle savedInstanceState);

	void onDestroy();

	void onResume();

	void onPause();

	void onStart();

	void onStop();

	void onSaveInstanceState(Bundle outState);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);

	void onBackPressed();
}
