/*
 * Stand-in for the maker's remote logger library, a small working replacement: each activity start
 * and stop becomes one entry in a buffer file in the app's files dir, and dumpNow() POSTs the
 * buffer to the configured url on a background thread, clearing it on a 2xx answer.
 */
package com.mominis.logger;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

public class RemoteLogger {

	private static final String TAG = "RemoteLogger";
	private static final String BUFFER_FILE_NAME = "remote_logger.buffer";
	private static final String REFERRER_KEY = "referrer";

	private static Context sContext;
	private static String sUrl;
	private static String sCampaignId;
	private static String sVersion;
	private static String sReporterId;
	private static int sDumpSizeThresholdBytes;
	private static int sFileSizeLimitBytes;
	private static int sEntrySizeLimitBytes;
	private static boolean sDumping = false;

	public static void init(Context context, String url, String campaignId, String version, String reporterId,
			int dumpSizeThresholdBytes, int dumpIntervalSeconds, int fileSizeLimitBytes, int entrySizeLimitBytes) {
		init(context, url, false, campaignId, version, reporterId, dumpSizeThresholdBytes, dumpIntervalSeconds, fileSizeLimitBytes, entrySizeLimitBytes);
	}

	/**
	 * dumpIntervalSeconds is not used here: the kit passes -1 (no timed dump), and dumps on pause
	 * and past the threshold.
	 */
	public static synchronized void init(Context context, String url, boolean debug, String campaignId, String version, String reporterId,
			int dumpSizeThresholdBytes, int dumpIntervalSeconds, int fileSizeLimitBytes, int entrySizeLimitBytes) {
		sContext = context.getApplicationContext();
		sUrl = url;
		sCampaignId = campaignId;
		sVersion = version;
		sReporterId = reporterId;
		sDumpSizeThresholdBytes = dumpSizeThresholdBytes;
		sFileSizeLimitBytes = fileSizeLimitBytes;
		sEntrySizeLimitBytes = entrySizeLimitBytes;
		Log.d(TAG, "init url=" + url + " debug=" + debug + " campaign=" + campaignId + " version=" + version + " reporter=" + reporterId);
	}

	public static void startActivity(Activity activity) {
		append("startActivity", activity);
	}

	public static void stopActivity(Activity activity) {
		append("stopActivity", activity);
	}

	/**
	 * Cut to the entry size limit; an entry that the buffer file has no room for is dropped.
	 */
	private static void append(String event, Activity activity) {
		boolean dump;
		synchronized (RemoteLogger.class) {
			String entry = String.format(Locale.US, "%s\t%s\t%d\t%s\t%s\t%s", event, activity.getClass().getName(),
					System.currentTimeMillis(), sCampaignId, sVersion, sReporterId);
			byte[] bytes = entry.getBytes(StandardCharsets.UTF_8);
			bytes = Arrays.copyOf(bytes, Math.min(bytes.length, sEntrySizeLimitBytes));
			File buffer = bufferFile();
			if (buffer.length() + bytes.length + 1 > sFileSizeLimitBytes) {
				Log.w(TAG, "buffer full, entry dropped: " + event);
				return;
			}
			try (OutputStream out = new FileOutputStream(buffer, true)) {
				out.write(bytes);
				out.write('\n');
			} catch (IOException e) {
				Log.e(TAG, "entry not written", e);
			}
			Log.d(TAG, "entry " + new String(bytes, StandardCharsets.UTF_8));
			dump = buffer.length() >= sDumpSizeThresholdBytes;
		}
		if (dump) {
			dumpNow();
		}
	}

	/**
	 * Entries written while the POST runs stay for the next dump; on a failure all are kept.
	 */
	public static void dumpNow() {
		final byte[] body;
		synchronized (RemoteLogger.class) {
			File buffer = bufferFile();
			if (sDumping || buffer.length() == 0) {
				return;
			}
			try {
				body = Files.readAllBytes(buffer.toPath());
			} catch (IOException e) {
				Log.e(TAG, "buffer not read", e);
				return;
			}
			sDumping = true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int dropped = 0;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(sUrl).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
					try (OutputStream out = connection.getOutputStream()) {
						out.write(body);
					}
					int responseCode = connection.getResponseCode();
					connection.disconnect();
					dropped = (responseCode / 100 == 2) ? body.length : 0;
					Log.d(TAG, "dump of " + body.length + " bytes to " + sUrl + ": HTTP " + responseCode);
				} catch (IOException e) {
					Log.w(TAG, "dump to " + sUrl + " failed, entries kept: " + e);
				}
				synchronized (RemoteLogger.class) {
					try {
						if (dropped > 0) {
							byte[] all = Files.readAllBytes(bufferFile().toPath());
							Files.write(bufferFile().toPath(), Arrays.copyOfRange(all, dropped, all.length));
						}
					} catch (IOException e) {
						Log.e(TAG, "buffer not cleared", e);
					}
					sDumping = false;
				}
			}
		}, TAG).start();
	}

	/** The install referrer kept in the app's shared preferences, else "". */
	public static String getReferrer() {
		return PreferenceManager.getDefaultSharedPreferences(sContext).getString(REFERRER_KEY, "");
	}

	private static File bufferFile() {
		return new File(sContext.getFilesDir(), BUFFER_FILE_NAME);
	}
}
