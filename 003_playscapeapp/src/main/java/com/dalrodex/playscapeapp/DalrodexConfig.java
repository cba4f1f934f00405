/*
 * Serves the app's settings through one shared instance: each getter builds a fixed key name and
 * hands it to readFromConfig, which asks the IResources store for a "user_"-prefixed override
 * first and the plain key second. Typed getters convert the returned string with Boolean, Integer,
 * Long or Float parsing. The CP numeric getters wrap parse failures in exceptions that name the
 * key. setContext must run before any getter that reads config, because it creates the store and
 * sets the debug flag that picks between normal and "_test" keys.
 */
package com.dalrodex.playscapeapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.nfc.FormatException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DalrodexConfig {

	private Context mContext;
	private IResources mConfig;
	private boolean mIsDebug;

	/**
	 * Created eagerly and shared, but it has no store until setContext runs, so every getter that
	 * reads config depends on that call coming first.
	 */
	private static final DalrodexConfig sInstance = new DalrodexConfig();

	DalrodexConfig() {
	}

	/* package */void setContext(Context context) {
		mContext = context.getApplicationContext();
		// True when the manifest marks the app debuggable; getGoogleSenderId, getGCMAPIurl and
		// getTagApiUrl then read their "_test" keys.
		mIsDebug = (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		mConfig = new DalrodexConfigInternal(context);
	}

	public static DalrodexConfig getInstance() {
		return sInstance;
	}

	public boolean getEnableAdsSystem() {
		String val = readFromConfig("dalrodex_ads_config_enable_ads_system");
		// Boolean.valueOf gives true only for "true" in any letter case; a missing key (null) or
		// any other text gives false, and the same holds for every Boolean.valueOf getter here.
		return Boolean.valueOf(val);
	}

	public String getRemoteLoggerUrl() {
		return readFromConfig("dalrodex_remote_logger_url");
	}

	public String getRemoteLoggerCampaignId() {
		return readFromConfig("dalrodex_remote_logger_campaign_id");
	}

	public int getRemoteLoggerDumpSizeThresholdBytes() {
		String val = readFromConfig("dalrodex_remote_logger_dump_size_threshold_bytes");
		// Integer.valueOf throws NumberFormatException for a missing key (null) or non-numeric
		// text, and this getter lets it propagate; the other Integer.valueOf and Integer.parseInt
		// getters behave the same way.
		return Integer.valueOf(val);
	}

	public int getRemoteLoggerEntrySizeLimitBytes() {
		String val = readFromConfig("dalrodex_remote_logger_entry_size_limit_bytes");
		return Integer.valueOf(val);
	}

	public int getRemoteLoggerFileSizeLimitBytes() {
		String val = readFromConfig("dalrodex_remote_logger_file_size_limit_bytes");
		return Integer.valueOf(val);
	}

	public boolean getDebugMode() {
		return mIsDebug;
	}

	public String getReporterId() {
		return readFromConfig("dalrodex_reporter_id");
	}

	public String getPublishingKitVersion() {
		return readFromConfig("dalrodex_publishing_kit_version");
	}

	public int getIsAliveServiceRescheduleDelaySeconds() {
		String val = readFromConfig("dalrodex_is_alive_service_reschedule_delay_seconds");
		return Integer.valueOf(val);
	}

	public String getGoogleSenderId() {
		String senderId;
		// Debug builds read the "_test" variant of the key, other builds read the plain key.
		if (getDebugMode()) {
			senderId = readFromConfig("dalrodex_google_sender_id_test");
		} else {
			senderId = readFromConfig("dalrodex_google_sender_id");
		}
		return senderId;
	}

	public String getGCMAPIurl() {
		String gcmURL;
		if (getDebugMode()) {
			gcmURL = readFromConfig("dalrodex_gcm_api_url_test");
		} else {
			gcmURL = readFromConfig("dalrodex_gcm_api_url");
		}
		return gcmURL;
	}

	/**
	 * Both names pass through camelToSnake, so the caller's capitals decide where underscores fall
	 * in the key.
	 */
	public String getAdProviderId(String providerName, String idType) {
		// For example, "AdMob" and "bannerId" give the key "dalrodex_ad_mob_banner_id".
		return readFromConfig("dalrodex_" + camelToSnake(providerName) + "_" + camelToSnake(idType));
	}

	public String getGameApiKey() {
		return readFromConfig("dalrodex_ads_api_key");
	}

	public String getAdsConfigUrl() {
		return readFromConfig("dalrodex_ads_config_url");
	}

	public int getAdsMaxDelayIntervalBetweenFailuresMs() {
		String val = readFromConfig("dalrodex_ads_max_delay_interval_between_failures_ms");
		return Integer.valueOf(val);
	}

	public int getAdsDelayIntervalBetweenFailuresMs() {
		String val = readFromConfig("dalrodex_ads_delay_interval_between_failures_ms");
		return Integer.valueOf(val);
	}

	public int getAdsRetryWaitSecs() {
		String val = readFromConfig("dalrodex_ads_retry_wait_secs");
		return Integer.valueOf(val);
	}

	public int getAdsRefreshIntervalSecs() {
		String val = readFromConfig("dalrodex_ads_refresh_interval_secs");
		return Integer.valueOf(val);
	}

	public int getAdsMinIntervalBetweenSyncs() {
		String val = readFromConfig("dalrodex_ads_min_interval_between_syncs");
		return Integer.valueOf(val);
	}

	public String getAdienceKey() {
		return readFromConfig("dalrodex_adience_key");
	}

	public String getTagApiUrl() {
		String tagURL = "";
		if (getDebugMode()) {
			tagURL = readFromConfig("dalrodex_tag_api_url_test");
		} else {
			tagURL = readFromConfig("dalrodex_tag_api_url");
		}
		return tagURL;
	}

	/**
	 * Reads dalrodex_experiment_1, _2 and so on in order, and stops at the first number whose
	 * array is missing or empty, so a gap ends the scan: with keys 1, 2 and 4 defined, only 1 and
	 * 2 are returned.
	 */
	public List<ExperimentConfigElement> getAllExperimentsConfig() {
		List<ExperimentConfigElement> experimentConfigElements = new ArrayList<ExperimentConfigElement>();
		int currentExperimentId = 1;
		while (true) {
			String currentExperimentTemplate = "dalrodex_experiment_%d";
			String currentExperimentName = String.format(currentExperimentTemplate, currentExperimentId);
			// readStringArrayFromConfig also tries the "user_" override for each numbered key.
			String currentExperiment[] = this.readStringArrayFromConfig(currentExperimentName);
			if (currentExperiment == null || currentExperiment.length <= 0)
				break;
			// The key name is replaced by the array's first item, the experiment's own name, and
			// the second item is its type; for example {"btnColor", "ab", "red", "blue"} gives
			// name btnColor, type ab and variants [red, blue].
			currentExperimentName = currentExperiment[0];
			String currentExperimentType = currentExperiment[1];
			List<String> currentExperimentVars = new ArrayList<String>();
			// The variant values follow the name and the type.
			for (int i = 2; i < currentExperiment.length; i++) {
				currentExperimentVars.add(currentExperiment[i]);
			}
			experimentConfigElements.add(new ExperimentConfigElement(currentExperimentName, currentExperimentType, currentExperimentVars));
			currentExperimentId++;
		}
		return experimentConfigElements;
	}

	public String getAmazonABTestingAppPublicKey() {
		return readFromConfig("dalrodex_amazon_abtesing_public_key");
	}

	public String getAmazonABTestingAppPrivateKey() {
		return readFromConfig("dalrodex_amazon_abtesing_private_key");
	}

	public boolean getEnableABTestingSystem() {
		String enableABTestingSystem = readFromConfig("dalrodex_enable_ab_testing_system");
		return Boolean.valueOf(enableABTestingSystem);
	}

	public boolean getDalrodexExchangeEnabled() {
		String val = readFromConfig("dalrodex_exchange_enabled");
		return Boolean.valueOf(val);
	}

	public String getGATrackingId() {
		return readFromConfig("ga_trackingId");
	}

	public int getGADispatchPeriod() {
		String val = readFromConfig("ga_dispatchPeriod");
		return Integer.parseInt(val);
	}

	public boolean getGAAutoActivityTracking() {
		String val = readFromConfig("ga_autoActivityTracking");
		return Boolean.valueOf(val);
	}

	public boolean getGAReportUncaughtExceptions() {
		String val = readFromConfig("ga_reportUncaughtExceptions");
		return Boolean.valueOf(val);
	}

	/**
	 * Lowercases every character and puts an underscore before each capital except at index 0, so
	 * consecutive capitals are split one by one: "ABC" becomes "a_b_c" and "bannerId" becomes
	 * "banner_id".
	 */
	private static String camelToSnake(String camelCase) {
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < camelCase.length(); ++i) {
			// The i > 0 check keeps a leading capital from producing a leading underscore, so "Id"
			// gives "id" rather than "_id".
			if (Character.isUpperCase(camelCase.charAt(i)) && i > 0) {
				builder.append("_");
			}

			builder.append(Character.toLowerCase(camelCase.charAt(i)));
		}

		return builder.toString();
	}

	/**
	 * Same override order as readFromConfig: a missing or empty "user_" array falls back to the
	 * plain key, and the result can still be null.
	 */
	private String[] readStringArrayFromConfig(String key) {
		String[] array = mConfig.getStringArray("user_" + key);

		if (array == null || array.length == 0) {
			array = mConfig.getStringArray(key);
		}

		return array;
	}

	/**
	 * Looks up "user_" + key first and reads the plain key only when that is null or empty, so a
	 * user entry replaces the default; for "dalrodex_ads_config_url" the lookups are
	 * "user_dalrodex_ads_config_url", then "dalrodex_ads_config_url", and the result is null when
	 * neither exists.
	 */
	private String readFromConfig(String key) {
		// check for user's params
		String value = mConfig.getString("user_" + key);
		if (TextUtils.isEmpty(value)) {
			value = mConfig.getString(key);
		}

		return value;
	}

	public String getCPMainCategory() {
		return readFromConfig("dalrodex_cp_catalog_main_category");
	}

	public String getMobPartnerCampaignId() {
		return readFromConfig("dalrodex_cp_mobpartner_campaign_id");
	}

	public String getCPWelcomeNotificationUrl() {
		return readFromConfig("dalrodex_cp_welcome_notification_url");
	}

	public String getCPUserDataUpdateUrl() {
		return readFromConfig("dalrodex_cp_user_data_update_url");
	}

	public String getCPuserDataLoginUrl() {
		return readFromConfig("dalrodex_cp_user_data_login_url");
	}

	public String getCPCategoriesUrl() {
		return readFromConfig("dalrodex_cp_categories_url");
	}

	public String getCPResolutionsUrl() {
		return readFromConfig("dalrodex_cp_resolutions_url");
	}

	public String getCPCatalogUrl() {
		return readFromConfig("dalrodex_cp_catalog_url");
	}

	public String getCPMissionsUrl() {
		return readFromConfig("dalrodex_cp_missions_url");
	}

	/**
	 * The CP numeric getters go through readAsInt, readAsFloat or readAsLong, which turn a
	 * malformed value into a checked exception naming the key instead of an unchecked
	 * NumberFormatException.
	 */
	public int getCPInitTimeout() throws Exception {
		return readAsInt("dalrodex_cp_init_timeout");
	}

	public int getCPSyncInitialFailureDelayMin() throws Exception {
		return readAsInt("dalrodex_cp_sync_initial_failure_delay_min");
	}

	public float getCPSyncFailureRecedeFactor() throws Exception {
		return readAsFloat("dalrodex_cp_sync_failure_recede_factor");
	}

	public int getCPSyncMaxFailureDelayMin() throws Exception {
		return readAsInt("dalrodex_cp_sync_max_failure_delay_min");
	}

	public int getCPSyncMinRandomDelaySec() throws Exception {
		return readAsInt("dalrodex_cp_sync_random_delay_sec");
	}

	public int getCPSyncMaxRandomDelaySec() throws Exception {
		return readAsInt("dalrodex_cp_sync_max_random_delay_sec");
	}

	public int getCPSyncMinMinutesBetweenSyncs() throws Exception {
		return readAsInt("dalrodex_cp_sync_min_minutes_between_syncs");
	}

	public int getCPSyncPeriodicSyncMinutes() throws Exception {
		return readAsInt("dalrodex_cp_sync_periodic_sync_minutes");
	}

	/**
	 * Declares android.nfc.FormatException, which readAsLong throws, while the int getters declare
	 * Exception even though readAsInt throws FormatException too.
	 */
	public long getCPSyncMaxMinutesFromLastLaunch() throws FormatException {
		return readAsLong("dalrodex_cp_sync_max_minutes_from_last_launch");
	}

	public String getCPNotificationDownloadUrl() {
		return readFromConfig("dalrodex_cp_notification_download_url");
	}

	public boolean isPublishedByDalrodex() {
		String val = readFromConfig("dalrodex_is_published_by_dalrodex");
		return Boolean.valueOf(val);
	}

	private long readAsLong(String key) throws FormatException {
		String value = readFromConfig(key);

		try {
			// Long.parseLong and Integer.parseInt throw NumberFormatException for null, so a
			// missing key reaches this catch as well and gets the same message.
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			throw new FormatException(String.format("Error reading %s from config. It exits but is not a long", key));
		}
	}

	private int readAsInt(String key) throws Exception {
		String value = readFromConfig(key);

		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new FormatException(String.format("Error reading %s from config. It exits but is not an int", key));
		}
	}

	private float readAsFloat(String key) throws Exception {
		String value = readFromConfig(key);

		try {
			// Float.parseFloat throws NullPointerException for a missing key (null), which this
			// catch does not take, so it reaches the caller unwrapped; only malformed text becomes
			// the Exception below.
			return Float.parseFloat(value);
		} catch (NumberFormatException e) {
			throw new Exception(String.format("Error reading %s from config. It exits but is not a float", key));
		}
	}

}
