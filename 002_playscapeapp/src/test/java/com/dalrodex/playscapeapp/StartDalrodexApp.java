/*
 * main drives JUnit on this class, prints each failure's stack trace and turns the result into the
 * process exit code. The one test only reads the report file and prints it.
 */
package com.dalrodex.playscapeapp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts part 002 under Robolectric (mvn -q -Pstart process-test-classes -pl 002_playscapeapp -am):
 * Robolectric creates DalrodexApp from the manifest and runs its onCreate. Prints the kit's report
 * file; exits 1 if start-up threw.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDalrodexApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartDalrodexApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The exit code is 0 only when every test passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// A missing report file makes readAllBytes throw, which fails the test and so makes main
		// exit with 1.
		File report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dalrodex_report.log");
		System.out.println("report file " + report + ":\n" + new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8));
	}
}
