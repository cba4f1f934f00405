/*
 * Resolves the ActivityLifeCycle for an activity at runtime. It loads a factory class by name,
 * creates it with its no-argument constructor and reflectively calls its
 * getActivityLifeCycle(Activity). If a checked reflective step fails, or the call returns null, it
 * falls back to a new DalrodexActivityLifeCycle. Those failures are only logged at debug level and
 * never reach the caller.
 */
package com.dalrodex.publishingkit;

import android.app.Activity;

import com.dalrodex.lifecycle.ActivityLifeCycle;
import com.dalrodex.utils.L;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Dalrodex {
	/**
	 * The factory is looked up by name, so it need not be on the classpath at build time; when it
	 * is absent, the default implementation is used.
	 */
	private static final String LIFE_CYCLE_FACTORY_IMPL_CLASS_NAME = "com.dalrodex.publishingkit.DalrodexActivityLifeCycleFactoryImpl";
	private static final String GET_ACTIVITY_LIFE_CYCLE_METHOD_NAME = "getActivityLifeCycle";

	public static ActivityLifeCycle getActivityLifeCycle(Activity activity) {
		// Check if we have the live client jar and use it
		ActivityLifeCycle lifeCycle = null;
		try {
			Class<?> clazz = Class.forName(LIFE_CYCLE_FACTORY_IMPL_CLASS_NAME);
			try {
				// newInstance needs an accessible no-argument constructor, otherwise
				// InstantiationException or IllegalAccessException leads to the default.
				Object inst = clazz.newInstance();
				try {
					// getMethod finds only public methods, and the single parameter type must be
					// exactly Activity.
					Method method = clazz.getMethod(GET_ACTIVITY_LIFE_CYCLE_METHOD_NAME, new Class[]{Activity.class});
					try {
						// Anything thrown inside the factory method arrives wrapped in
						// InvocationTargetException and is treated like any other failure.
						lifeCycle = (ActivityLifeCycle) method.invoke(inst, activity);
					} catch (IllegalArgumentException e) {
						if(L.isEnabled()) {
							L.d("%s Unable to instansiate %s, using default implementation."
									, e.getClass().getSimpleName(), LIFE_CYCLE_FACTORY_IMPL_CLASS_NAME);
						}
					} catch (InvocationTargetException e) {
						if(L.isEnabled()) {
							L.d("%s Unable to instansiate %s, using default implementation."
									, e.getClass().getSimpleName(), LIFE_CYCLE_FACTORY_IMPL_CLASS_NAME);
						}
					}
				} catch (NoSuchMethodException e) {
					if(L.isEnabled()) {
						L.d("%s Unable to instansiate %s, using default implementation."
								, e.getClass().getSimpleName(), LIFE_CYCLE_FACTORY_IMPL_CLASS_NAME);
					}
				}
			} catch (InstantiationException e) {
				if(L.isEnabled()) {
					L.d("%s Unable to instansiate %s, using default implementation."
							, e.getClass().getSimpleName(), LIFE_CYCLE_FACTORY_IMPL_CLASS_NAME);
				}
			} catch (IllegalAccessException e) {
				if(L.isEnabled()) {
					L.d("%s Unable to instansiate %s, using default implementation."
							, e.getClass().getSimpleName(), LIFE_CYCLE_FACTORY_IMPL_CLASS_NAME);
				}
			}
		} catch (ClassNotFoundException e) {
			if(L.isEnabled()) {
				L.d("%s Unable to instansiate %s, using default implementation."
						, e.getClass().getSimpleName(), LIFE_CYCLE_FACTORY_IMPL_CLASS_NAME);
			}
		}
		
		// Here if no implementation JAR was provided and default implementation should be used
		if(lifeCycle == null) {
			// Also reached when the factory method itself returns null.
			lifeCycle = new DalrodexActivityLifeCycle(activity);
		}

		return lifeCycle;
	}
}
