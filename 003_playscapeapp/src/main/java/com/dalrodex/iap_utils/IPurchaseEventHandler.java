/*
 * Takes the billing steps in order: handleBuyIntent starts a purchase, handleStartIntentSender may
 * end it on a launch error, and handleActivityResult ends it. Each step is reported to the one
 * listener that was set.
 */
package com.dalrodex.iap_utils;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

/**
 * Follows one Play billing (v3) purchase from its buy intent to its activity result and tells the
 * listener at each step.
 */
public interface IPurchaseEventHandler {

	interface IPurchaseEventListener {
		void onIAPEventHandle(Transaction transaction);
	}

	void setIAPEventListener(IPurchaseEventListener listener);

	void handleBuyIntent(Bundle buyIntentBundle, Bundle skuDetails, String productId);

	void handleStartIntentSender(IntentSender intentSender, int requestCode);

	void handleActivityResult(int requestCode, int resultCode, Intent data);
}
