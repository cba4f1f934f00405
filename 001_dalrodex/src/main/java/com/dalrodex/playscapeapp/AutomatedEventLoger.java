package com.dalrodex.playscapeapp;

import android.content.Context;

import com.dalrodex.facebook.FacebookWrapper;
import com.dalrodex.iap_utils.IPurchaseEventHandler;
import com.dalrodex.iap_utils.Transaction;
import com.dalrodex.utils.L;

/**
 * This class translates the internal Dalrodex IAP event notification to
 * the internal log JNI methods for remote logging and also
 * to the log method of the Facebook bridge.
 *
 */
public class AutomatedEventLoger implements IPurchaseEventHandler.IPurchaseEventListener {
	/**
	 * Native methods below are bound from the library loaded in the static block. Loading the
	 * class fails if that library is missing.
	 */
	private static final String TAG = AutomatedEventLoger.class.getSimpleName();
	
	static {
		System.loadLibrary("dalrodex_pubkit");
	}

	/**
	 * Building the listener initializes the Facebook bridge, so this must happen before any event
	 * is logged.
	 */
	public AutomatedEventLoger(Context context) {
		//init the Facebook bridge
		FacebookWrapper.initAppEventsLogger(context);
	}
	
	@Override
	public void onIAPEventHandle(Transaction transaction) {
		L.d(TAG + "onIAPEventHandle: "  + transaction.getStatus());
		
		// Facebook receives only STARTED and SUCCESS events. CANCELLED and FAILED go only to the
		// native logger, and any other status is ignored.
		switch (transaction.getStatus()) {
		case STARTED:
			// first send the Facebook event and then the regular one
			FacebookWrapper.logEvent("EVENT_NAME_INITIATED_CHECKOUT", transaction);
			logPurchaseStarted(transaction.getProductId(), transaction.getFreedomUsed());
			break;
		case SUCCESS:
			FacebookWrapper.logEvent("EVENT_NAME_PURCHASED", transaction);
			logPurchaseSuccess(transaction.getProductId(), transaction.getPrice(), transaction.getPriceAmount(), transaction.getCurrency(), transaction.getCurrencyTimestamp(), transaction.getOrderId(), transaction.getFreedomUsed());
			break;
		case CANCELLED:
			logPurchaseCancelled(transaction.getProductId(), transaction.getFreedomUsed());
			break;
		case FAILED:
			logPurchaseFailed(transaction.getProductId(), transaction.getLogInfo(), transaction.getFreedomUsed());
			break;
		}	
	}

public native void logPurchaseStarted(String productId, boolean freedomUsed);
	

public native void logPurchaseSuccess(String productId,
		String price, String priceAmount,
		String currency,
		long currencyTimestamp, String orderId,
		boolean freedomUsed);	
		

public native void logPurchaseCancelled(String productId, boolean freedomUsed);


public native void logPurchaseFailed(String productId, String logInfo, boolean freedomUsed);

}
