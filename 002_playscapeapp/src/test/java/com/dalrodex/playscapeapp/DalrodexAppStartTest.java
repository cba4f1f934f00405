/*
 * Checks that the application's start-up, which Robolectric runs before each test, wrote its steps
 * to the kit's report file and logged its remote logger settings, the experiment data and the push
 * manager start-up. report() is shared with DalrodexAppPurchaseTest.
 */
package com.dalrodex.playscapeapp;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Robolectric has created DalrodexApp from the manifest and run its onCreate. */
@RunWith(RobolectricTestRunner.class)
public class DalrodexAppStartTest {

	static String report() throws Exception {
		File report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dalrodex_report.log");
		return new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * True when any log line under the tag contains the text, searching every line Robolectric has
	 * captured in this test.
	 */
	static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
	}

	@Test
	public void startUpReachesEveryStep() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String report = report();
		assertTrue(report, report.contains("\tsetPrivateFilesPath\t" + app.getFilesDir().getAbsolutePath() + "\n"));
		assertTrue(report, report.contains("\tsetPublicFilesPath\t" + app.getExternalFilesDir(null).getAbsolutePath() + "\n"));
		assertTrue(report, report.contains("\tgame-002\tinitReport\n"));
		assertTrue(logged("RemoteLogger", "url=http://localhost:8089/remote_logger debug=true campaign=game_log"));
		// Experiment data arrives asynchronously, so the test polls up to 50 times at 100 ms, five
		// seconds in all, before the assertion below.
		for (int wait = 0; wait < 50 && !logged("Game", "experiment level_difficulty"); wait++) {
			Thread.sleep(100);
		}
		assertTrue(logged("Game", "experiment level_difficulty"));
		assertTrue(logged("ServiceProvider", "IPushManager.onStartup"));
	}
}
