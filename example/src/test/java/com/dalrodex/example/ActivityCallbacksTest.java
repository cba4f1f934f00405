/*
 * Drives GameActivity through every callback and checks that the kit's lifecycle logged each one
 * under "AdsLifeCycle" in order. It also checks that the app events logger, the opt-in dialog, the
 * remote logger and the launch reporter each saw the activity. It then checks that, of two
 * overlapping main activities, only one destroy reaches the lifecycle.
 */
package com.dalrodex.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ActivityCallbacksTest {

	@Test
	public void mainActivityCallbacksReachTheLifeCycle() throws Exception {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).create().start().resume().newIntent(new Intent());
		// The shadow delivers the activity result between onNewIntent and onPause, which matches
		// its place in the expected order.
		shadowOf(controller.get()).callOnActivityResult(1, Activity.RESULT_OK, null);
		controller.pause().saveInstanceState(new Bundle()).stop().destroy();
		// Only the first word of each message is compared, so whatever follows the callback name
		// may change freely.
		assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onNewIntent", "onActivityResult", "onPause", "onSaveInstanceState", "onStop", "onDestroy"),
				ShadowLog.getLogsForTag("AdsLifeCycle").stream().map(item -> item.msg.split(" ")[0]).collect(Collectors.toList()));
		assertTrue(KitReport.logged("AppEventsLogger", "activateApp"));
		assertTrue(KitReport.logged("AppEventsLogger", "deactivateApp"));
		assertTrue(KitReport.logged("OptinManager", "showOptDialog GameActivity"));
		assertTrue(KitReport.logged("RemoteLogger", "entry startActivity\tcom.dalrodex.example.GameActivity"));
		assertTrue(KitReport.logged("RemoteLogger", "entry stopActivity\tcom.dalrodex.example.GameActivity"));
		String report = KitReport.read();
		assertTrue(report, report.contains("\tlaunchReporter_onResume\n") && report.contains("\tlaunchReporter_onPause\n"));

		// an older main activity destroyed after a newer one is created leaves the newer one's lifecycle
		ActivityController<GameActivity> older = Robolectric.buildActivity(GameActivity.class).setup();
		ActivityController<GameActivity> newer = Robolectric.buildActivity(GameActivity.class).setup();
		older.pause().stop().destroy();
		newer.pause().stop().destroy();
		// One onDestroy comes from the first activity; of the older and newer activities only the
		// newer's destroy adds another, which makes 2.
		assertEquals(2, ShadowLog.getLogsForTag("AdsLifeCycle").stream().filter(item -> item.msg.startsWith("onDestroy")).count());
	}
}
