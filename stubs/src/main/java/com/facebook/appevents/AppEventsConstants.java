/*
 * Stand-in for the Facebook SDK's app event names and parameters that FacebookWrapper uses.
 */
package com.facebook.appevents;

public class AppEventsConstants {

	public static final String EVENT_NAME_INITIATED_CHECKOUT = "fb_mobile_initiated_checkout";
	public static final String EVENT_NAME_PURCHASED = "fb_mobile_purchase";
	public static final String EVENT_PARAM_CURRENCY = "fb_currency";
	public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
}
