/*
 * Loads the string and string-array entries of the asset dalrodex/DalrodexConfig.xml into one map
 * on the first lookup and answers IResources lookups from that map. DalrodexConfigReader walks the
 * XML with a pull parser, carrying the open element, key and item list from one event to the next,
 * and stores a String or String[] under each name. A failed load leaves mConfigLoaded false, so
 * the next lookup clears the map and reads the asset again.
 */
package com.dalrodex.playscapeapp;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DalrodexConfigInternal implements IResources {

	private final String TAG = DalrodexConfigInternal.class.getSimpleName();

	private final String FILENAME = "dalrodex/DalrodexConfig.xml";

	private Context mContext;
	private HashMap<String, Object> mResourcesMap;
	/**
	 * Set only from readTo's result; it stays false after a missing asset or a parse error, which
	 * makes every lookup retry the load.
	 */
	private boolean mConfigLoaded = false;

	public DalrodexConfigInternal(Context context) {
		mContext = context;
		mResourcesMap = new HashMap<String, Object>();
	}

	private void loadDalrodexConfiguration() {
		// Clearing first drops entries left by an earlier partial read before the retry fills the
		// map again.
		mResourcesMap.clear();
		AssetManager assetManager = mContext.getAssets();
		try (InputStream istr = assetManager.open(FILENAME)) {
			DalrodexConfigReader reader = new DalrodexConfigReader(istr);
			mConfigLoaded = reader.readTo(mResourcesMap);
		} catch (IOException ex) {
			Log.e(TAG, String.format("Error occured while reading '%s'", FILENAME), ex);
		}
	}

	public boolean isConfigLoaded() {
		return mConfigLoaded;
	}

	private void loadDalrodexConfigurationIfNeed() {
		if (!isConfigLoaded()) {
			loadDalrodexConfiguration();
		}
	}

	@Override
	public String getString(String name) {
		loadDalrodexConfigurationIfNeed();
		String result = null;
		try {
			// The map holds String or String[] values; asking for the wrong kind is logged and
			// gives null, as does a missing name.
			result = (String) mResourcesMap.get(name);
		} catch (ClassCastException ex) {
			Log.e(TAG, String.format("Error occured while trying getString with '%s' name", name), ex);
		}

		return result;
	}

	@Override
	public String[] getStringArray(String name) {
		loadDalrodexConfigurationIfNeed();
		String[] result = null;
		try {
			result = (String[]) mResourcesMap.get(name);
		} catch (ClassCastException ex) {
			Log.e(TAG, String.format("Error occured while trying getStringArray with '%s' name", name), ex);
		}

		return result;
	}

	private static class DalrodexConfigReader {

		private final String TAG = DalrodexConfigReader.class.getSimpleName();

		private final String STRING_TAG = "string";
		private final String STRING_ARRAY_TAG = "string-array";
		private final String ITEM_TAG = "item";
		private final String ATTR_NAME = "name";

		private XmlPullParser mParser;
		private String currentItemName = null;
		private String currentKey = null;
		private List<String> currentList = null;

		public DalrodexConfigReader(InputStream inStream) {
			// If factory or input setup fails, mParser stays null and readTo's first call throws
			// NullPointerException, which readTo catches and reports as false.
			mParser = null;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				// With namespaces on, getName returns the local element name, which is what the
				// tag constants are compared against.
				factory.setNamespaceAware(true);
				mParser = factory.newPullParser();
				mParser.setInput(inStream, null);
			} catch (Exception ex) {
				Log.e(TAG, "Error occured while trying instantiate DalrodexConfigReader class",
						ex);

			}
		}

		/**
		 * Returns true once END_DOCUMENT is reached without an Exception; a later entry with an
		 * existing name replaces the earlier one in the map.
		 */
		public boolean readTo(HashMap<String, Object> map) {
			boolean result = true;
			try {
				int eventType = mParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						currentItemName = mParser.getName();
						if (STRING_TAG.equals(currentItemName)) {
							// Only the first attribute is checked, so a name attribute in any
							// other position leaves currentKey unset and the element's text is not
							// stored.
							String attr = mParser.getAttributeName(0);
							if (ATTR_NAME.equalsIgnoreCase(attr)) {
								currentKey = mParser.getAttributeValue(0);
							}
						} else if (STRING_ARRAY_TAG.equalsIgnoreCase(currentItemName)) {
							String attr = mParser.getAttributeName(0);
							if (ATTR_NAME.equalsIgnoreCase(attr)) {
								currentKey = mParser.getAttributeValue(0);
								currentList = new ArrayList<String>();
							}
						}
						break;
					case XmlPullParser.TEXT:
						String value = mParser.getText();
						if (STRING_TAG.equalsIgnoreCase(currentItemName)) {
							// Empty text is skipped, so no key is ever stored with an empty string
							// value.
							if (!TextUtils.isEmpty(currentKey) && !TextUtils.isEmpty(value)) {
								map.put(currentKey, value);
							}
						} else if (ITEM_TAG.equalsIgnoreCase(currentItemName)) {
							if (!TextUtils.isEmpty(value)) {
								currentList.add(value);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						String name = mParser.getName();
						if (STRING_TAG.equalsIgnoreCase(name)) {
							currentKey = null;
						} else if (STRING_ARRAY_TAG.equalsIgnoreCase(name)) {
							// An array with no items is not stored, so getStringArray returns null
							// for it.
							if (currentList != null && !currentList.isEmpty()) {
								String[] array = new String[currentList.size()];
								currentList.toArray(array);
								map.put(currentKey, array);
								currentList.clear();
							}
							currentList = null;
							currentKey = null;
						}
						// Resetting the element name makes whitespace between an end tag and the
						// next start tag fall into neither branch of the TEXT case.
						currentItemName = null;
						break;
					case XmlPullParser.END_DOCUMENT:
						currentItemName = null;
						currentKey = null;
						currentList = null;
						break;
					}
					eventType = mParser.next();
				}
			} catch (Exception ex) {
				result = false;
				Log.e(TAG, "Error occured while reading DalrodexConfig.xml file", ex);
			} catch (Throwable ex) {
				// non-Exception throwables leave the result as it is
			}

			return result;
		}
	}
}
