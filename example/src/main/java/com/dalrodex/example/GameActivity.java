/*
 * Runs the example game's purchase path: onCreate sets up the billing service with one product,
 * buy() asks it for a buy intent and launches that for a result under PURCHASE_REQUEST_CODE, and
 * onActivityResult receives the outcome. Each lifecycle override calls super first, as Activity
 * requires, and logs its name under the game's tag.
 */
package com.dalrodex.example;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.StandInBillingService;

import org.json.JSONException;

/**
 * The example game's main activity. It overrides each callback that the kit's ActivityAspect
 * watches, and buys the way a Play billing v3 game does.
 */
public class GameActivity extends Activity {

	public static final int PURCHASE_REQUEST_CODE = 10001;
	public static final String PRODUCT_ID = "gems_100";

	private StandInBillingService mBillingService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(ExampleGameApp.TAG, "onCreate");
		// a game on a device binds Google Play's billing service here
		mBillingService = new StandInBillingService(this);
		try {
			// The product must exist before buy() is called, so a failure here is rethrown
			// unchecked and the activity fails to create rather than run without it.
			mBillingService.addProduct(PRODUCT_ID, 990000, "USD");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public StandInBillingService getBillingService() {
		return mBillingService;
	}

	public void buy(String productId) throws RemoteException, IntentSender.SendIntentException {
		// The arguments follow the Play billing v3 getBuyIntent call: API version 3, the package,
		// the product, type "inapp" and an empty developer payload.
		Bundle buyIntentBundle = mBillingService.getBuyIntent(3, getPackageName(), productId, "inapp", "");
		PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
		// The result comes back through onActivityResult with request code PURCHASE_REQUEST_CODE.
		startIntentSenderForResult(pendingIntent.getIntentSender(), PURCHASE_REQUEST_CODE, new Intent(), 0, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(ExampleGameApp.TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(ExampleGameApp.TAG, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(ExampleGameApp.TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(ExampleGameApp.TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(ExampleGameApp.TAG, "onStop");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(ExampleGameApp.TAG, "onSaveInstanceState");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(ExampleGameApp.TAG, "onNewIntent");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(ExampleGameApp.TAG, "onDestroy");
	}
}
