/*
 * Forwards purchase transactions to native logging methods, choosing one call per transaction
 * status and passing along only the fields that status needs.
 */
package com.dalrodex.playscapeapp;

import com.dalrodex.iap_utils.IPurchaseEventHandler;
import com.dalrodex.iap_utils.Transaction;

public class AutomatedEventLoger implements IPurchaseEventHandler.IPurchaseEventListener {
	
	public void onIAPEventHandle( Transaction transaction ) {
		switch( transaction.getStatus() ) {
		case STARTED:
			logPurchaseStarted( transaction.getProductId() );
			break;
		
		case SUCCESS:
			// The currency timestamp is passed as the native purchase time in milliseconds.
			logPurchaseSuccess( transaction.getProductId(), transaction.getPrice(), transaction.getCurrency(), 
				transaction.getCurrencyTimestamp(), transaction.getOrderId() );
			break;
			
		case CANCELLED:
			logPurchaseCancelled( transaction.getProductId() );
			break;
		
		case FAILED:
			logPurchaseFailed( transaction.getProductId(), transaction.getLogInfo() );
			break;
		
		// Any status other than the four handled ones produces no log call.
		default:
			break;
		}
	}

	public native void logPurchaseFailed( String productId, String failureReason );
	public native void logPurchaseSuccess( String inventoryItemName, String price, String currencyCode, long purchaseTimeMillis, String transactionId );
	public native void logPurchaseCancelled( String inventoryItemName );
	public native void logPurchaseStarted( String inventoryItemName );

}
