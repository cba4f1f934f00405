package com.dalrodex.publishingkit;

import android.app.Activity;

/**
 * Has the same getActivityLifeCycle(Activity) signature that Dalrodex invokes by reflection.
 */
interface DalrodexActivityLifeCycleFactory {
	
	DalrodexActivityLifeCycle getActivityLifeCycle(Activity activity);
}
