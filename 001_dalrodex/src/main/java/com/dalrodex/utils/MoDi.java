/*
 * Resolves a type to one shared instance: the mapper's binding if it has one, else a new instance
 * that is then bound so later calls return it.
 */
package com.dalrodex.utils;

import android.content.Context;

import mominis.common.MoDiMapper;

/**
 * The kit's small dependency injection: what the mapper binds for a type, else one kept instance
 * made by the type's public no-arg constructor.
 */
public class MoDi {

	private static final MoDi sInstance = new MoDi();

	private static MoDiMapper sMapper = new MoDiMapper();

	public static void overrideMapper(MoDiMapper mapper) {
		sMapper = mapper;
	}

	public static MoDi getInjector(Context context) {
		return sInstance;
	}

	/**
	 * Synchronized so that two threads asking for an unbound type at once can't each make and bind
	 * their own instance.
	 */
	public synchronized <T> T getInstance(Class<T> type) throws ReflectiveOperationException {
		T instance = type.cast(sMapper.getBinding(type));
		if (instance == null) {
			instance = type.newInstance();
			sMapper.bind(type, instance);
		}
		return instance;
	}
}
