/*
 * Stand-in for the push system's service provider: it registers with no push server, and each
 * service that it gives logs each call.
 */
package com.dalrodex.gcm.services;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.Arrays;

public class ServiceProvider {

	private static final String TAG = "ServiceProvider";

	public static void init(Context context) {
		Log.d(TAG, "init " + context.getPackageName());
	}

	public static Object getInstance(final Class<?> serviceType) {
		return Proxy.newProxyInstance(serviceType.getClassLoader(), new Class<?>[] { serviceType },
				(proxy, method, args) -> {
					Log.d(TAG, serviceType.getSimpleName() + "." + method.getName() + " " + (args == null ? "" : Arrays.toString(args)));
					return null;
				});
	}
}
