/*
 * Stand-in for Google Play's billing service: no store, no payment. Its caller gives it its
 * products; it answers getSkuDetails from them and getBuyIntent with a BUY_INTENT. The purchase
 * result it gives is unpaid (cancelled) unless a test's own call marks the purchase paid.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInBillingService implements IInAppBillingService {

	private static final String TAG = "StandInBillingService";

	private final Context mContext;
	private final Map<String, JSONObject> mProducts = new LinkedHashMap<String, JSONObject>();
	private String mPurchasedSku;
	private boolean mPaid = false;

	public StandInBillingService(Context context) {
		mContext = context;
	}

	public void addProduct(String sku, long priceMicros, String currency) throws JSONException {
		JSONObject details = new JSONObject();
		details.put("productId", sku);
		details.put("type", "inapp");
		details.put("price", Currency.getInstance(currency).getSymbol(Locale.US) + String.format(Locale.US, "%.2f", priceMicros / 1000000.0));
		details.put("price_amount_micros", priceMicros);
		details.put("price_currency_code", currency);
		mProducts.put(sku, details);
	}

	/** Only a test calls this. */
	public void markPaid() {
		mPaid = true;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> detailsList = new ArrayList<String>();
		// apiVersion, packageName and type are ignored, so unlike Google Play, in-app products and
		// subscriptions aren't told apart; every known sku is listed.
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (mProducts.containsKey(sku)) {
				detailsList.add(mProducts.get(sku).toString());
			}
		}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", 0);
		result.putStringArrayList("DETAILS_LIST", detailsList);
		Log.d(TAG, "getSkuDetails " + detailsList);
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		// developerPayload is dropped and the intent opens no Play purchase screen; only the sku
		// is kept for the result data.
		mPurchasedSku = sku;
		Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setPackage(packageName).putExtra("ITEM_ID", sku);
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", 0);
		result.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
		Log.d(TAG, "getBuyIntent " + sku);
		return result;
	}

	/** The result code that the purchase screen ends with. */
	public int getPurchaseResultCode() {
		return mPaid ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
	}

	/** The purchase screen's result intent: paid, it holds the purchase with a new order id. */
	public Intent getPurchaseResultData() throws JSONException {
		Intent data = new Intent();
		if (mPaid) {
			// Google Play's real result also carries INAPP_DATA_SIGNATURE, and its purchase JSON a
			// purchaseToken and purchaseState; none are set here.
			JSONObject purchase = new JSONObject();
			purchase.put("orderId", "GPA." + UUID.randomUUID());
			purchase.put("packageName", mContext.getPackageName());
			purchase.put("productId", mPurchasedSku);
			purchase.put("purchaseTime", System.currentTimeMillis());
			data.putExtra("RESPONSE_CODE", 0);
			data.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
		} else {
			data.putExtra("RESPONSE_CODE", 1);
		}
		Log.d(TAG, "purchase of " + mPurchasedSku + (mPaid ? " paid" : " not paid"));
		return data;
	}
}
