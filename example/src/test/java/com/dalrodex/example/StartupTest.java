/*
 * Checks that creating GameActivity alone runs the kit's whole start-up. The report file must hold
 * the public files path, plus the initReport and launch reporter onCreate lines under the id
 * example-game-001. The log must show each subsystem starting: the remote logger with its url and
 * campaign, the A/B experiment, the engine notice, push start-up, the cross-promotion settings,
 * the ads lifecycle and the exchange.
 */
package com.dalrodex.example;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Test
	public void startUpThroughTheAspectsReachesEveryStep() throws Exception {
		// Only create() is driven, with no start or resume, so every line checked below must come
		// from onCreate or from the Application's start.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).create().get();
		String report = KitReport.read();
		assertTrue(report, report.contains("\tsetPublicFilesPath\t" + game.getExternalFilesDir(null).getAbsolutePath() + "\n"));
		assertTrue(report, report.contains("\texample-game-001\tinitReport\t\n"));
		assertTrue(report, report.contains("\texample-game-001\tlaunchReporter_onCreate\tSD=0/\t0\n"));
		assertTrue(KitReport.logged("RemoteLogger", "url=http://localhost:8089/remote_logger debug=false campaign=game_log"));
		assertTrue(KitReport.logged("ExampleGame", "experiment level_difficulty"));
		assertTrue(KitReport.logged("ExampleGame", "engine told of the kit's start-up"));
		assertTrue(KitReport.logged("ServiceProvider", "IPushManager.onStartup"));
		assertTrue(KitReport.logged("DalrodexSdk", "catalogCategory=games"));
		assertTrue(KitReport.logged("AdsLifeCycle", "onCreate GameActivity"));
		// Only the package prefix is matched, because an executor's default toString is its class
		// name plus a hash. Any java.util.concurrent ScheduledExecutorService therefore passes.
		assertTrue(KitReport.logged("ExchangeManager", "executor=java.util.concurrent"));
	}
}
