/*
 * Stand-in for the ads system's factory: it shows no ads, and its AdsLifeCycle logs each call.
 */
package com.dalrodex.ads;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.Arrays;

public abstract class AdsLifeCycleFactoryAbstract {

	private static final String TAG = "AdsLifeCycle";

	public static AdsLifeCycle getLifeCycle(final Activity activity) {
		return (AdsLifeCycle) Proxy.newProxyInstance(AdsLifeCycle.class.getClassLoader(), new Class<?>[] { AdsLifeCycle.class },
				(proxy, method, args) -> {
					Log.d(TAG, method.getName() + " " + activity.getClass().getSimpleName() + " " + (args == null ? "" : Arrays.toString(args)));
					return null;
				});
	}
}
