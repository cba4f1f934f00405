/*
 * Checks PurchaseEventHandler's reports through a listener that records each status in order and
 * keeps the last transaction. The tests cover a paid purchase, both kinds of cancel, both billing
 * error codes, a bad response code, results with no current transaction and the installed-package
 * flag. setUp first gives AppContextHolder the Robolectric application, since every buy intent
 * checks the package manager through it.
 */
package com.dalrodex.iap_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.dalrodex.utils.AppContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseEventHandlerTest {

	private final PurchaseEventHandler mHandler = new PurchaseEventHandler();
	private final List<Transaction.Status> mReported = new ArrayList<Transaction.Status>();
	private Transaction mLast;

	@Before
	public void setUp() {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		// The listener gets the handler's own Transaction object, so mLast shows later changes to
		// that object until a new buy intent makes another.
		mHandler.setIAPEventListener(transaction -> {
			mReported.add(transaction.getStatus());
			mLast = transaction;
		});
	}

	private static Bundle details(String json) {
		Bundle details = new Bundle();
		details.putStringArrayList("DETAILS_LIST", new ArrayList<String>(Arrays.asList(json)));
		return details;
	}

	private static Intent result(int responseCode, String purchaseData) {
		return new Intent().putExtra("RESPONSE_CODE", responseCode).putExtra("INAPP_PURCHASE_DATA", purchaseData);
	}

	@Test
	public void paidPurchaseReportsStartedThenSuccess() {
		mHandler.handleBuyIntent(new Bundle(), details("{\"productId\":\"gems\",\"price\":\"$0.99\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}"), "gems");
		assertEquals(Arrays.asList(Transaction.Status.STARTED), mReported);
		assertEquals("$0.99", mLast.getPrice());
		// 990000 micros reads back as "0.99" once the trailing zeros are stripped.
		assertEquals("0.99", mLast.getPriceAmount());
		assertEquals("USD", mLast.getCurrency());
		assertTrue(mLast.getCurrencyTimestamp() > 0);
		// 10001 is neither error code, so this changes nothing and the purchase stays open for the
		// result below.
		mHandler.handleStartIntentSender(null, 10001);
		mHandler.handleActivityResult(10001, Activity.RESULT_OK, result(0, "{\"orderId\":\"GPA.1\"}"));
		assertEquals(Arrays.asList(Transaction.Status.STARTED, Transaction.Status.SUCCESS), mReported);
		assertEquals("GPA.1", mLast.getOrderId());
		assertEquals("gems", mLast.getProductId());
	}

	@Test
	public void cancelledByResultCodeOrResponseCode() {
		mHandler.handleBuyIntent(null, null, "gems");
		// Null data counts as response OK, but RESULT_CANCELED alone is enough to cancel.
		mHandler.handleActivityResult(1, Activity.RESULT_CANCELED, null);
		mHandler.handleBuyIntent(null, null, "gems");
		// RESULT_OK with response code 1 cancels too.
		mHandler.handleActivityResult(1, Activity.RESULT_OK, result(1, null));
		assertEquals(Arrays.asList(Transaction.Status.STARTED, Transaction.Status.CANCELLED, Transaction.Status.STARTED, Transaction.Status.CANCELLED), mReported);
		// No details were given, so the price stays null.
		assertNull(mLast.getPrice());
	}

	@Test
	public void failedForBillingErrorsAndBadResponseCodes() {
		for (int code : new int[] { -1001, -1004 }) {
			mHandler.handleBuyIntent(null, null, "gems");
			mHandler.handleStartIntentSender(null, code);
			assertEquals(Transaction.Status.FAILED, mLast.getStatus());
			// Each error's log info names its code, e.g. "billing unavailable (-1001)".
			assertTrue(mLast.getLogInfo().contains(String.valueOf(code)));
		}
		mHandler.handleBuyIntent(null, null, "gems");
		mHandler.handleActivityResult(1, Activity.RESULT_OK, result(6, null));
		assertEquals(Transaction.Status.FAILED, mLast.getStatus());
		// RESULT_OK is -1, and 6 is neither 0 nor 1, so the pair falls through to FAILED and is
		// written in the US format.
		assertEquals("resultCode=-1 responseCode=6", mLast.getLogInfo());
	}

	@Test
	public void nothingIsReportedWithoutACurrentTransaction() {
		mHandler.handleActivityResult(1, Activity.RESULT_OK, result(0, "{\"orderId\":\"GPA.1\"}"));
		mHandler.handleStartIntentSender(null, -1001);
		// Without a buy intent, neither the result nor the error code reports anything.
		assertTrue(mReported.isEmpty());
		mHandler.handleBuyIntent(null, null, "gems");
		mHandler.handleActivityResult(1, Activity.RESULT_CANCELED, null);
		mHandler.handleActivityResult(1, Activity.RESULT_CANCELED, null);
		// Two reports, STARTED and one CANCELLED: the second result finds the transaction already
		// cleared.
		assertEquals(2, mReported.size());
	}

	@Test
	public void freedomInstalledIsFlagged() {
		PackageInfo freedom = new PackageInfo();
		freedom.packageName = "cc.madkite.freedom";
		// Installing a package with that name in Robolectric's package manager makes the next buy
		// intent flag it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(freedom);
		mHandler.handleBuyIntent(null, null, "gems");
		assertTrue(mLast.getFreedomUsed());
	}
}
