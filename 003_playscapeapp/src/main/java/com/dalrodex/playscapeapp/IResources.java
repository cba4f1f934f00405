package com.dalrodex.playscapeapp;

/**
 * Named config lookups. DalrodexConfigInternal returns null for a name that is missing or holds
 * the other kind of value.
 */
public interface IResources {

	String getString(String name);
	String[] getStringArray(String name);
}
