/*
 * Reads what the kit left behind after a Robolectric run: the UTF-8 report file that it writes
 * under the application's files dir, and Robolectric's captured log, which logged() polls until a
 * message under the tag contains the text.
 */
package com.dalrodex.example;

import com.dalrodex.utils.AppContextHolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.shadows.ShadowLog;

/** What the kit wrote: its native report file and the log. */
class KitReport {

	/** The report is in the files dir of the application that the kit started with. */
	static String read() throws Exception {
		File report = new File(AppContextHolder.getContext().getFilesDir(), "dalrodex_report.log");
		// Files.readAllBytes throws NoSuchFileException when the kit has written no report yet,
		// which fails the calling test.
		return new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
	}

	/** Waits up to 5 s, as some steps log from a background thread. */
	static boolean logged(String tag, String text) throws InterruptedException {
		// Up to 50 tries, 100 ms apart, make the 5 s. A match on the first try returns at once,
		// and false comes only after all 50 tries miss.
		for (int wait = 0; wait < 50; wait++) {
			if (ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text))) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}
}
