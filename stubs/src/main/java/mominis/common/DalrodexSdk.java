/*
 * Stand-in for the cross-promotion SDK: it takes the settings that start-up gives and logs them,
 * promoting nothing.
 */
package mominis.common;

import android.app.Application;
import android.util.Log;

import com.dalrodex.utils.AndroidUtils;

import java.lang.reflect.Field;

public class DalrodexSdk {

	private static final String TAG = "DalrodexSdk";

	public static class Settings {
		public String catalogCategory;
		public String mobPartnerCampaignId;
		public String welcomeNotificationUrl;
		public String userDataUpdateUrl;
		public String userDataLoginUrl;
		public String syncCategoriesUrl;
		public String syncResolutionsUrl;
		public String syncCatalogUrl;
		public String syncMissionsUrl;
		public int initDelaySeconds;
		public int initialFailureDelayMin;
		public float failureRecedeFactor;
		public int maxFailureDelayMin;
		public int minRandomDelaySec;
		public int maxRandomDelaySec;
		public int minMinutesBetweenSyncs;
		public int periodicSyncMinutes;
		public long maxMinutesFromLastLaunch;
		public String gameNotificationsDownloadUri;
		public AndroidUtils.OriginMode originMode;
	}

	public interface LifecycleListener {
		void onApplicationStart(Application app, Settings settings);
	}

	private static final LifecycleListener sLifecycleListener = new LifecycleListener() {
		@Override
		public void onApplicationStart(Application app, Settings settings) {
			StringBuilder values = new StringBuilder("onApplicationStart " + app.getPackageName());
			try {
				for (Field field : Settings.class.getFields()) {
					values.append(' ').append(field.getName()).append('=').append(field.get(settings));
				}
			} catch (IllegalAccessException e) {
				values.append(' ').append(e);
			}
			Log.d(TAG, values.toString());
		}
	};

	public static LifecycleListener getLifecycleListener() {
		return sLifecycleListener;
	}
}
