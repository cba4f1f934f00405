package com.dalrodex.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.vending.billing.StandInBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	private static void buy(boolean paid) throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).create().start().resume().get();
		StandInBillingService billing = game.getBillingService();
		if (paid) {
			billing.markPaid();
		}
		game.buy(GameActivity.PRODUCT_ID);
		// The test delivers the service's result under PURCHASE_REQUEST_CODE itself, as a billing
		// screen would, since nothing else calls onActivityResult here.
		shadowOf(game).callOnActivityResult(GameActivity.PURCHASE_REQUEST_CODE, billing.getPurchaseResultCode(), billing.getPurchaseResultData());
	}

	@Test
	public void paidPurchaseReportsStartedThenSuccess() throws Exception {
		buy(true);
		String report = KitReport.read();
		// (?s) lets .* span lines, so the started line must come before the success line, which
		// holds a 13-digit number and a GPA. order id.
		assertTrue(report, report.matches("(?s).*\tlogPurchaseStarted\tgems_100\t0\n.*\tlogPurchaseSuccess\tgems_100\t\\$0\\.99\t0\\.99\tUSD\t\\d{13}\tGPA\\.[-0-9a-f]{36}\t0\n.*"));
		assertTrue(KitReport.logged("AppEventsLogger", "fb_mobile_initiated_checkout 0.99"));
		assertTrue(KitReport.logged("AppEventsLogger", "fb_mobile_purchase 0.99"));
		assertTrue(KitReport.logged("AppEventsLogger", "fb_currency=USD"));
		assertTrue(KitReport.logged("AppEventsLogger", "fb_content_id=gems_100"));
	}

	@Test
	public void unpaidPurchaseReportsCancelled() throws Exception {
		buy(false);
		String report = KitReport.read();
		assertTrue(report, report.contains("\tlogPurchaseCancelled\tgems_100\t0\n"));
	}
}
