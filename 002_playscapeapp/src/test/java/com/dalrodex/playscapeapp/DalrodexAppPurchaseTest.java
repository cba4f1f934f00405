/*
 * Drives a PurchaseEventHandler whose listener is the app's mAutomatedEventLoger through a paid
 * purchase, a purchase without product details and a billing failure, then checks the line each
 * wrote to the kit's report file. The report is read through DalrodexAppStartTest.report(), so
 * both tests look at the same file in the app's files directory.
 */
package com.dalrodex.playscapeapp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrodex.iap_utils.PurchaseEventHandler;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A game hands its purchase events to DalrodexApp's AutomatedEventLoger. */
@RunWith(RobolectricTestRunner.class)
public class DalrodexAppPurchaseTest {

	@Test
	public void purchaseEventsReachTheReport() throws Exception {
		PurchaseEventHandler handler = new PurchaseEventHandler();
		handler.setIAPEventListener(((DalrodexApp) RuntimeEnvironment.getApplication()).mAutomatedEventLoger);
		Bundle details = new Bundle();
		details.putStringArrayList("DETAILS_LIST", new ArrayList<String>(Arrays.asList(
				"{\"productId\":\"gems\",\"price\":\"$0.99\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}")));
		handler.handleBuyIntent(new Bundle(), details, "gems");
		// The result intent has no RESPONSE_CODE extra, which the handler takes as OK, so this
		// purchase ends in SUCCESS with order id GPA.1.
		handler.handleActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.1\"}"));
		// without details the price fields are null, written as empty
		handler.handleBuyIntent(null, null, "coins");
		handler.handleActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.2\"}"));
		handler.handleBuyIntent(null, null, "coins");
		handler.handleStartIntentSender(null, -1001);
		String report = DalrodexAppStartTest.report();
		assertTrue(report, report.contains("\tgame-002\tlogPurchaseStarted\tgems\n"));
		// The thirteen digits are the millisecond timestamp taken when the product details were
		// read.
		assertTrue(report, report.matches("(?s).*\tlogPurchaseSuccess\tgems\t\\$0\\.99\tUSD\t\\d{13}\tGPA\\.1\n.*"));
		// The 0 is the timestamp, which keeps its default when no details were read.
		assertTrue(report, report.contains("\tlogPurchaseSuccess\tcoins\t\t\t0\tGPA.2\n"));
		assertTrue(report, report.contains("\tlogPurchaseFailed\tcoins\tbilling unavailable (-1001)\n"));
	}
}
