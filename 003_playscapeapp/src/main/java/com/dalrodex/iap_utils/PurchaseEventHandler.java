/*
 * Turns one purchase's billing calls into Transaction reports. handleBuyIntent makes the current
 * transaction and reports STARTED; a billing error code or the activity result then ends it
 * through end(), which reports the final status and clears it. With no current transaction nothing
 * is reported, so a second result for the same purchase is ignored.
 */
package com.dalrodex.iap_utils;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dalrodex.utils.AndroidUtils;
import com.dalrodex.utils.AppContextHolder;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the Play billing v3 bundles of the current purchase. Only one purchase is followed at a
 * time: a new buy intent replaces it.
 */
public class PurchaseEventHandler implements IPurchaseEventHandler {

	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	private static final String FREEDOM_PACKAGE_NAME = "cc.madkite.freedom";

	private IPurchaseEventListener mListener;
	private Transaction mTransaction;

	@Override
	public void setIAPEventListener(IPurchaseEventListener listener) {
		mListener = listener;
	}

	@Override
	public void handleBuyIntent(Bundle buyIntentBundle, Bundle skuDetails, String productId) {
		// isFreedomInstalled reads the package manager through AppContextHolder, which must
		// already hold a context when any buy intent arrives.
		mTransaction = new Transaction(productId, isFreedomInstalled());
		ArrayList<String> detailsList = (skuDetails == null) ? null : skuDetails.getStringArrayList("DETAILS_LIST");
		if (detailsList != null) {
			// Every entry whose productId matches overwrites the fields, so the last match wins.
			// An entry missing a key throws partway through and keeps whatever fields it had
			// already set.
			for (String details : detailsList) {
				try {
					JSONObject json = new JSONObject(details);
					if (productId.equals(json.getString("productId"))) {
						mTransaction.mPrice = json.getString("price");
						// Micros become a plain decimal: 990000 is 0.990000 at scale 6, stripped
						// to 0.99 and printed as "0.99". 10000000 strips to 1E+1, which
						// toPlainString prints as "10".
						mTransaction.mPriceAmount = BigDecimal.valueOf(json.getLong("price_amount_micros"), 6).stripTrailingZeros().toPlainString();
						mTransaction.mCurrency = json.getString("price_currency_code");
						mTransaction.mCurrencyTimestamp = System.currentTimeMillis();
					}
				} catch (JSONException e) {
					// details of no use: the price fields stay null
				}
			}
		}
		report(Transaction.Status.STARTED);
	}

	@Override
	public void handleStartIntentSender(IntentSender intentSender, int requestCode) {
		// Any other request code, such as the game's own 10001, changes nothing here.
		if (requestCode == IABHELPER_REMOTE_EXCEPTION) {
			end(Transaction.Status.FAILED, "billing unavailable (-1001)");
		} else if (requestCode == IABHELPER_SEND_INTENT_FAILED) {
			end(Transaction.Status.FAILED, "error sending the purchase intent (-1004)");
		}
	}

	/**
	 * An absent response code counts as OK, as Play sends none in some versions.
	 */
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mTransaction == null) {
			return;
		}
		int responseCode = (data == null) ? BILLING_RESPONSE_RESULT_OK : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			try {
				// With RESULT_OK and null data, getStringExtra throws inside this try, so the
				// purchase still ends in SUCCESS, with no order id.
				mTransaction.mOrderId = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")).getString("orderId");
			} catch (JSONException | NullPointerException e) {
				// no purchase data: the order id stays null
			}
			end(Transaction.Status.SUCCESS, null);
		} else if (resultCode == Activity.RESULT_CANCELED || responseCode == BILLING_RESPONSE_RESULT_USER_CANCELED) {
			end(Transaction.Status.CANCELLED, null);
		} else {
			// Any other pair fails, with both codes in the log info formatted in the US locale,
			// e.g. "resultCode=-1 responseCode=6".
			end(Transaction.Status.FAILED, AndroidUtils.usFormat("resultCode=%d responseCode=%d", resultCode, responseCode));
		}
	}

	private void end(Transaction.Status status, String logInfo) {
		if (mTransaction != null) {
			mTransaction.mLogInfo = logInfo;
			report(status);
			// Clearing the transaction here is what makes late or repeated results do nothing.
			mTransaction = null;
		}
	}

	private void report(Transaction.Status status) {
		mTransaction.mStatus = status;
		if (mListener != null) {
			mListener.onIAPEventHandle(mTransaction);
		}
	}

	private boolean isFreedomInstalled() {
		try {
			AppContextHolder.getContext().getPackageManager().getPackageInfo(FREEDOM_PACKAGE_NAME, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
