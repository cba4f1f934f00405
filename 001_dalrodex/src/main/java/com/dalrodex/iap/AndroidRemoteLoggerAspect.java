package com.dalrodex.iap;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import com.dalrodex.iap_utils.IPurchaseEventHandler;
import com.dalrodex.iap_utils.PurchaseEventHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

/**
 * Aspect that watches billing calls. The buy bundle and the purchase-flow flag are static and
 * shared by all three advices below, so only one purchase is tracked at a time.
 */
@Aspect
public class AndroidRemoteLoggerAspect {
	private static IPurchaseEventHandler sPurchaseEventHandler = new PurchaseEventHandler();
	private static Bundle sBuyIntentBundle = null;
	private static boolean sInPurchaseFlow = false;
	
	public static void initListener(IPurchaseEventHandler.IPurchaseEventListener eventListener) {
		sPurchaseEventHandler.setIAPEventListener(eventListener);
	}

	/*
	 * Filter all IInAppBillingService.getBuyIntent() calls and report the purchase start
	 */
	@Around(
			"call(android.os.Bundle com.android.vending.billing.IInAppBillingService.getBuyIntent(..)) && " +
			"args(apiVersion, packageName, productId, type, developerPayload) && " +
			"target(com.android.vending.billing.IInAppBillingService)")
	public Bundle adviceGetBuyIntent(ProceedingJoinPoint pjp, int apiVersion, String packageName, String productId, String type, String developerPayload ) throws Throwable {
		try {
			// Store the buy intent bundle for future use
			Bundle buyIntentBundle =  (Bundle) pjp.proceed();
			// Kept so the startIntentSenderForResult advice can match its IntentSender against
			// this bundle's BUY_INTENT; each later getBuyIntent call replaces it.
			sBuyIntentBundle = buyIntentBundle;
			//API call to get purchase details
			try {
				ArrayList<String> skuList = new ArrayList<String> ();
				skuList.add(productId);
				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				Object target = pjp.getTarget();
				Class<? extends Object> clasz = target.getClass();
				// getDeclaredMethod looks only at the target's own runtime class, so getSkuDetails
				// must be declared there and not just inherited.
				Method method = clasz.getDeclaredMethod("getSkuDetails",     
					    new Class[] {int.class, String.class, String.class, Bundle.class});
				Bundle productDetails = (Bundle) method.invoke(target,
					    new Object[] {apiVersion, packageName, type, querySkus});
				sPurchaseEventHandler.handleBuyIntent(buyIntentBundle, productDetails, productId);
			} catch (Exception e) {
				//getSkuDetails failed, report to the iap handler with null details
				sPurchaseEventHandler.handleBuyIntent(null, null, productId);
			}
			return buyIntentBundle;
		} catch (Exception e) {
			// If the billing call itself fails, the start is still reported with null details, and
			// the original exception is rethrown to the caller.
			sPurchaseEventHandler.handleBuyIntent(null, null, productId);
			throw e;
		}
	}

	/*
	 * Filter all startIntentSenderForResult() calls and detect the purchase flow
	 */
	@Around("call(void *.startIntentSenderForResult(..)) && args(intentSender, requestCode, ..)")
	public Object adviceStartIntentSenderForResult(ProceedingJoinPoint pjp, IntentSender intentSender, int requestCode ) throws Throwable {
		try {
			// Execute the actual startIntentSenderForResult procedure
			Object voidObject = pjp.proceed();
			// Only a call whose IntentSender equals the stored BUY_INTENT sender marks a purchase
			// flow; other startIntentSenderForResult calls pass through unreported.
			if (sBuyIntentBundle != null) {
				 // Check if we need to enter a purchase flow
				PendingIntent pendingIntent = sBuyIntentBundle.getParcelable("BUY_INTENT"); 
				if ((pendingIntent != null) && (pendingIntent.getIntentSender().equals(intentSender))) {
					// Mark the purchase flow
					sInPurchaseFlow = true;
					//Handle our purchase process
					sPurchaseEventHandler.handleStartIntentSender(intentSender, requestCode);
				}
			}
			return voidObject;
		} catch (RemoteException e) {
			// Handle "Billing Unavailable"
			if (sInPurchaseFlow) {
				// These codes are reported in place of the request code. The flag is set only
				// after proceed() succeeds, so they are reported only for a flow marked by an
				// earlier call.
				sPurchaseEventHandler.handleStartIntentSender(intentSender, PurchaseEventHandler.IABHELPER_REMOTE_EXCEPTION);
			}
			throw e;
		} catch (Exception e) {
			// Handle internal "Error"
			if (sInPurchaseFlow ) {
				sPurchaseEventHandler.handleStartIntentSender(intentSender, PurchaseEventHandler.IABHELPER_SEND_INTENT_FAILED);
			}
			throw e;
		}
	}
	
	/* 
	 * Filter calls to the onActivityResult() callback and handle "In-App Billing Service" results
	 */
	@Before("execution(void onActivityResult(int, int, android.content.Intent)) && args(requestCode,resultCode,data)")
	public void adviceOnActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked. Results are forwarded only while a buy bundle exists
		// and a flow is marked. The finally block clears both even if the handler throws, so later
		// results are ignored until the next purchase.
		if ((sBuyIntentBundle != null) && (sInPurchaseFlow)) {
			try {
				sPurchaseEventHandler.handleActivityResult(requestCode, resultCode, data);
			} finally {
				sBuyIntentBundle = null;
				sInPurchaseFlow = false;
			}
		} 
	}
}
