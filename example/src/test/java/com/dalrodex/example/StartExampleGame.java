/*
 * Runs the same start-up and unpaid purchase as the tests, but as a program that prints instead of
 * asserting. main runs the one test through JUnitCore, prints each failure's trace and turns the
 * outcome into the exit code. For the whole run the test holds a local HTTP server, stopped in
 * finally even when a step throws. It also holds a latch that the server's handler releases on the
 * first POST, so the report is printed after the remote logger's dump arrives or after five
 * seconds, whichever comes first.
 */
package com.dalrodex.example;

import static org.robolectric.Shadows.shadowOf;

import com.android.vending.billing.StandInBillingService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the example game under Robolectric (mvn -q -Pstart process-test-classes -pl example -am):
 * its Application, its main activity through create/start/resume, one purchase through the billing
 * stand-in (unpaid), then pause/stop/destroy. A small server on the remote logger's url (this
 * machine) takes its dump. Prints the kit's report file; exits 1 if anything threw.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExampleGame {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartExampleGame.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Exits with 0 only when every test passed. A thrown exception in start() counts as a
		// failure, so the exit code is 1.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		final CountDownLatch dumped = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
		server.createContext("/remote_logger", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			System.out.println("remote logger server got:\n" + new String(body, StandardCharsets.UTF_8));
			// A length of -1 sends no response body. Status 200 is 2xx, so RemoteLogger clears the
			// entries it sent.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			// Counted down only after the response is closed, so the logger's POST has its answer
			// before the report is read.
			dumped.countDown();
		});
		server.start();
		try {
			ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).create().start().resume();
			GameActivity game = controller.get();
			game.buy(GameActivity.PRODUCT_ID);
			StandInBillingService billing = game.getBillingService();
			shadowOf(game).callOnActivityResult(GameActivity.PURCHASE_REQUEST_CODE, billing.getPurchaseResultCode(), billing.getPurchaseResultData());
			// RemoteLogger's note says the kit dumps on pause. The POST then runs on its own
			// thread, which is why the latch is awaited.
			controller.pause().stop().destroy();
			// The result of await is ignored: if no dump came within 5 s, the report is still
			// printed and the server output simply doesn't show up.
			dumped.await(5, TimeUnit.SECONDS);
			File report = new File(game.getFilesDir(), "dalrodex_report.log");
			System.out.println("report file " + report + ":\n" + new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8));
		} finally {
			server.stop(0);
		}
	}
}
