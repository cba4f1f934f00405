/*
 * Reads the kit's configuration from the test assets under a debuggable manifest and checks key
 * lookup, typed parsing and the experiment list. Each test makes a fresh DalrodexConfig and gives
 * it the Robolectric application as its context.
 */
package com.dalrodex.playscapeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.nfc.FormatException;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reads src/test/assets/dalrodex/DalrodexConfig.xml; the test manifest is debuggable. */
@RunWith(RobolectricTestRunner.class)
public class DalrodexConfigTest {

	private DalrodexConfig mConfig;

	@Before
	public void setUp() {
		mConfig = new DalrodexConfig();
		mConfig.setContext(RuntimeEnvironment.getApplication());
	}

	@Test
	public void userKeyOverridesDefaultAndDebugReadsTestKeys() {
		// Each expected value comes from the asset, so editing the asset means editing these
		// expectations.
		assertEquals("user-reporter", mConfig.getReporterId());
		assertNull(mConfig.getAdienceKey());
		assertEquals("2222", mConfig.getGoogleSenderId());
		assertEquals("banner-7", mConfig.getAdProviderId("AdMob", "bannerId"));
		assertTrue(mConfig.getDalrodexExchangeEnabled());
	}

	@Test
	public void typedGettersParseOrThrow() throws Exception {
		// 4096 and 1.5 parse. The other three settings hold values their getters can't parse: two
		// throw android.nfc.FormatException and one throws NumberFormatException.
		assertEquals(4096, mConfig.getRemoteLoggerDumpSizeThresholdBytes());
		assertEquals(1.5f, mConfig.getCPSyncFailureRecedeFactor(), 0);
		assertThrows(FormatException.class, () -> mConfig.getCPInitTimeout());
		assertThrows(FormatException.class, () -> mConfig.getCPSyncMaxMinutesFromLastLaunch());
		assertThrows(NumberFormatException.class, () -> mConfig.getAdsRetryWaitSecs());
	}

	@Test
	public void experimentsAreReadUntilTheFirstGap() {
		List<ExperimentConfigElement> experiments = mConfig.getAllExperimentsConfig();
		// Two experiments come back; the first has one variable, "red", and a subscriber type
		// given as a class name.
		assertEquals(2, experiments.size());
		assertEquals("colors", experiments.get(0).getExperimentName());
		assertEquals("com.game.ColorSubscriber", experiments.get(0).getExperimentType());
		assertEquals(Arrays.asList("red"), experiments.get(0).getExperimentVars());
		assertEquals("user_speed", experiments.get(1).getExperimentName());
	}
}
