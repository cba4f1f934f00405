package com.dalrodex.playscapeapp;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.mominis.logger.RemoteLogger;
import com.dalrodex.abtesting.ABTestingManager;
import com.dalrodex.abtesting.ExternalABTestingMethods;
import com.dalrodex.abtesting.IABTestingSubscriber;
import com.dalrodex.abtesting.amazon.AmazonABTestingManager;
import com.dalrodex.gcm.services.IPushManager;
import com.dalrodex.gcm.services.ServiceProvider;
import com.dalrodex.iap.AndroidRemoteLoggerAspect;
import com.dalrodex.utils.AndroidUtils;
import com.dalrodex.utils.AppContextHolder;
import com.dalrodex.utils.L;
import com.dalrodex.utils.MoDi;

import java.io.File;
import java.io.IOException;
import java.util.List;

import mominis.common.ExchangeMoDiMapper;
import mominis.common.MoDiMapper;
import mominis.common.DalrodexSdk;

/**
 * This is the root for the entire dalrodex internal system startup.
 * It exposes onPreCreate() and onCreate() which should be invoked on the
 * enclosing app's relevant life cycle events
 * and are invoked by code injected by the aspect classes
 */
public class DalrodexStartup {

	/** TAG for log messages */
	private static final String TAG = DalrodexStartup.class.getSimpleName();
	
	/**
	 * Provider queried by getFbAttrId. Only the aid column is read.
	 */
	private static final Uri ATTRIBUTION_ID_CONTENT_URI =
            Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
	private static final String ATTRIBUTION_ID_COLUMN_NAME = "aid";
	
	/**
	 * A flag which tells whether the startup sequence was invoked
	 */
	private boolean mInitialized = false;
	
	/**
	 * A flag which prevents invoking onPreCreate() more than once
	 */
	private boolean mOnPreCreateInvoked = false;
	
	/**
	 * A flag which prevents invoking onCreate() more than once
	 */
	private boolean mOnCreateInvoked = false;
	
	/** The dalrodex config object */
	private DalrodexConfig mDalrodexConfig;
	
	private ABTestingManager mABTestingManager = null;

	private boolean mDebugMode;

	static {
		//must be first to be loaded!!!
		System.loadLibrary("gnustl_shared");
		// gnustl_shared is loaded first, before dalrodex_pubkit. This block comes before the
		// sInstance block, so both libraries are loaded before the instance is built.
		System.loadLibrary("dalrodex_pubkit");
	}

	private static final DalrodexStartup sInstance;

	static {
		sInstance = new DalrodexStartup();
	}

	public static DalrodexStartup getInstance() {
		return sInstance;
	}

	/**
	 * Package-private; other code reaches the single instance through getInstance().
	 */
	DalrodexStartup() {
	}

	/**
	 * Prepares the dalrodex sdk, and should be called on
	 * the enclosing app's onCreate() from the main Application class
	 * @param app - the Application object
	 * @throws Exception 
	 */
	public void onPreCreate(Application app) throws Exception {
		//NOTE: any changes made here should also be applied to AppAspect's adviceOnCreate()
		if (mOnPreCreateInvoked) {
			// AppAspect keeps its own flag so its advice never reaches this throw.
			throw new IllegalStateException("onPreCreate() cannot be called twice");
		}
		
		// The flag is set before any work, so a failure partway through still blocks a retry.
		mOnPreCreateInvoked = true;
		AppContextHolder.setContext(app);
		
		// onCreate reads mDalrodexConfig in initJni and later, so onPreCreate must run first.
		mDalrodexConfig = DalrodexConfig.getInstance();
		mDalrodexConfig.setContext(app);
		// The same exchange flag is checked again in onCreate to decide on cross promotion.
		if (DalrodexConfig.getInstance().getDalrodexExchangeEnabled()) {
			MoDi.overrideMapper(new ExchangeMoDiMapper());
		}
		else {
			MoDi.overrideMapper(new MoDiMapper());
		}
	}

	/**
	 * This sets up all the elements of the dalrodex sdk, and should be called
	 * once on startup
	 * @param app - the Application object
	 * @throws Exception 
	 */
	public void onCreate(Application app) throws Exception {
		if (mOnCreateInvoked) {
			throw new IllegalStateException("onCreate() cannot be called twice");
		}
		
		// Set before any step runs, so isDalrodexInitialized() returns true even if a later step
		// throws.
		mInitialized  = true;
		
		mOnCreateInvoked = true;
		// Native paths and the report are set up before the remote logger, A/B testing, the engine
		// callback and the purchase listener.
		initJni(app);

		mDebugMode = mDalrodexConfig.getDebugMode();
		
		// Inner logging is turned on only in debug mode
		if (mDebugMode) {
			L.enable(L_TAG);
		}
		
		// Initializing remote logger
		initRemoteLogger(app);

		// A/B testing is set up before the engine callback, so ExternalABTestingMethods already
		// has its manager when the callback runs (when A/B testing is enabled).
		initABTestingSystem(app);
    	
    	callStartupCallback(app);
    	
		// The listener calls native methods, so it is attached only after initJni. Until then,
		// purchase events reach a handler with no listener.
		AutomatedEventLoger aeLogger = new AutomatedEventLoger(app.getApplicationContext());
		AndroidRemoteLoggerAspect.initListener(aeLogger);

		// Launching the push manager
		ServiceProvider.init(app);
		((IPushManager) ServiceProvider.getInstance(IPushManager.class)).onStartup();

		if (DalrodexConfig.getInstance().getDalrodexExchangeEnabled()) {
			initDalrodexCrossPromotion(app);
	    	
			L.d("dalrodex Exchange was initialiazed");
		}
		else {
			L.d("dalrodex Exchange wasn't initialized because it was disabled");
		}

		if (L.isEnabled()) {
			L.d("dalrodex startup on create finished");
		}

	}
	
	public boolean isDalrodexInitialized() {
		return mInitialized;
	}

	/**
	 * Inits the dalrodex cross promotion module.
	 *
	 * @param app - the application class object
	 * @throws Exception
	 */
	private void initDalrodexCrossPromotion(Application app)
			throws Exception {
		long now = System.currentTimeMillis();
		
		DalrodexSdk.Settings settings = initCrossPromotionSettings();
		
		// Notify the application start
		DalrodexSdk.LifecycleListener lifecycleListener = DalrodexSdk
				.getLifecycleListener();
		if (lifecycleListener != null) {
			lifecycleListener.onApplicationStart(app, settings);
		}

		if (L.isEnabled()) {
			L.d("DalrodexApp.onCreate() took: %d", System.currentTimeMillis() - now);
		}
	}

	/**
	 * Inits the cross promotion settings object.
	 *
	 * @return returns the initiated settings object.
	 * @throws Exception the exception
	 */
	private DalrodexSdk.Settings initCrossPromotionSettings() throws Exception {
		DalrodexSdk.Settings crossPromotionSettings = new DalrodexSdk.Settings();
		crossPromotionSettings.catalogCategory = mDalrodexConfig.getCPMainCategory();
		crossPromotionSettings.mobPartnerCampaignId = mDalrodexConfig.getMobPartnerCampaignId();
		crossPromotionSettings.welcomeNotificationUrl = mDalrodexConfig.getCPWelcomeNotificationUrl();
		crossPromotionSettings.userDataUpdateUrl = mDalrodexConfig.getCPUserDataUpdateUrl();
		crossPromotionSettings.userDataLoginUrl = mDalrodexConfig.getCPuserDataLoginUrl();
		crossPromotionSettings.syncCategoriesUrl = mDalrodexConfig.getCPCategoriesUrl();
		crossPromotionSettings.syncResolutionsUrl = mDalrodexConfig.getCPResolutionsUrl();
		crossPromotionSettings.syncCatalogUrl = mDalrodexConfig.getCPCatalogUrl();
		crossPromotionSettings.syncMissionsUrl = mDalrodexConfig.getCPMissionsUrl();
		crossPromotionSettings.initDelaySeconds = mDalrodexConfig.getCPInitTimeout();
		crossPromotionSettings.initialFailureDelayMin = mDalrodexConfig.getCPSyncInitialFailureDelayMin();
		crossPromotionSettings.failureRecedeFactor = mDalrodexConfig.getCPSyncFailureRecedeFactor();
		crossPromotionSettings.maxFailureDelayMin = mDalrodexConfig.getCPSyncMaxFailureDelayMin();
		crossPromotionSettings.minRandomDelaySec = mDalrodexConfig.getCPSyncMinRandomDelaySec();
		crossPromotionSettings.maxRandomDelaySec = mDalrodexConfig.getCPSyncMaxRandomDelaySec();
		crossPromotionSettings.minMinutesBetweenSyncs = mDalrodexConfig.getCPSyncMinMinutesBetweenSyncs();
		crossPromotionSettings.periodicSyncMinutes = mDalrodexConfig.getCPSyncPeriodicSyncMinutes();
		crossPromotionSettings.maxMinutesFromLastLaunch = mDalrodexConfig.getCPSyncMaxMinutesFromLastLaunch();
		crossPromotionSettings.gameNotificationsDownloadUri = mDalrodexConfig.getCPNotificationDownloadUrl();
	    crossPromotionSettings.originMode = AndroidUtils.OriginMode.Auto;
		return crossPromotionSettings;
	}

	/**
	 * Tries to find a {@link StartupCallback} implementation for notifying about DalrodexStartup.onCreate();
	 * @param app - the Application object to pass
	 */
	private void callStartupCallback(Application app) {
        try {
            // A missing class is the normal case and is only logged.
            Class<?> aClass = Class.forName(ENGINE_STARTUP_CLASS_NAME);
            try {
            	// Requires a public no-arg constructor. A ClassCastException, or an exception from
            	// callback.onCreate, is not caught and leaves onCreate.
            	StartupCallback callback = (StartupCallback) aClass.newInstance();
            	if (L.isEnabled()) {
            		L.d("Executing engine callback...");
            	}
            	callback.onCreate(app);
            	
            	if (L.isEnabled()) {
            		L.d("Executing engine finished...");
            	}
            } catch (InstantiationException ie) {
            	if (L.isEnabled()) {
            		L.e(ie, "Failed instansiating engine callback.");
            	}
            } catch (IllegalAccessException iae) {
            	if (L.isEnabled()) {
            		L.e(iae, "Failed invoking engine callback.");
            	}
            }
        } catch (ClassNotFoundException e) {
        	if (L.isEnabled()) {
        		//not an error case, many apps would have no need of this use-case
        		L.d("Engine callback NOT found, continuing as usual...");
        	}
        }
	}

	/**
	 * Initializes the JNI code state
	 * @param app - the App object
	 */
	private void initJni(Application app) {
		// The private files path is always set.
		String privateStorage = app.getFilesDir().getAbsolutePath();
		setPrivateFilesPath(privateStorage);
		
		// The native side receives an empty string unless the external directory is writable.
		String publicStorage = "";
		
		File externalFile = app.getExternalFilesDir(null);
		if (externalFile != null) {
			File testFile = new File(externalFile, 
									"test_file" + 
									System.currentTimeMillis() +
									"___.tmp");
			// probe that the external directory is writable
			try {
				testFile.createNewFile();
			} catch (IOException e) {
				// not writable, keep the public path empty
			}
			
			if (testFile != null && testFile.exists()) {
					publicStorage = externalFile.getAbsolutePath();
					testFile.delete(); // cleanup
			}
		}
		
		setPublicFilesPath(publicStorage);
		
		// Empty when the attribution provider is absent or has no row.
		String fbAttrId = getFbAttrId(app.getApplicationContext().getContentResolver());
		initReport(mDalrodexConfig.getReporterId(), fbAttrId);
	}

	private String getFbAttrId(ContentResolver contentResolver) {
		String[] projection = new String[]{ATTRIBUTION_ID_COLUMN_NAME};

		Cursor c = contentResolver.query(ATTRIBUTION_ID_CONTENT_URI, projection, null, null, null);
        String attributionId = null;
        // A null cursor means the provider isn't installed; an empty one means no row. Both give
        // "".
        if (c == null || !c.moveToFirst()) {
			Log.d(TAG, "IDFA wan't set.");
            attributionId = "";
        } else {
            attributionId = c.getString(c.getColumnIndex(ATTRIBUTION_ID_COLUMN_NAME));
        }

        if (c != null) {
        	c.close();
        }
		return attributionId;
	}
	
	private native void setPrivateFilesPath(String fullPath);
	private native void setPublicFilesPath(String fullPath);
	private native void initReport(String reporterId, String fbAttrId);

	/**
	 * init remote logger with
	 * @param app - the app
	 */
	private void initRemoteLogger(Application app) {
		// Initializing remote logger
		String campaignId = GOOGLE_CAMPAIGN_ID;

		// Amazon installs use the Amazon campaign id. Every other origin, including unknown, uses
		// the Google one.
		AndroidUtils.PackageOrigin packageOrigin = AndroidUtils.getPackageOrigin(app, app.getPackageName());
		if(packageOrigin.getOrigin() == AndroidUtils.PackageOrigin.Origin.Amazon) {
			campaignId = AMAZON_CAMPAIGN_ID;
		}

		RemoteLogger.init(app, 
				mDalrodexConfig.getRemoteLoggerUrl(), 
				campaignId, 
				mDalrodexConfig.getPublishingKitVersion(), 
				mDalrodexConfig.getReporterId(),
				mDalrodexConfig.getRemoteLoggerDumpSizeThresholdBytes(),
				-1,
				mDalrodexConfig.getRemoteLoggerFileSizeLimitBytes(), 
				mDalrodexConfig.getRemoteLoggerEntrySizeLimitBytes());
	}

	private void initABTestingSystem(Application app) {
		// When disabled, mABTestingManager stays null and ExternalABTestingMethods is never given
		// a manager.
		if(mDalrodexConfig.getEnableABTestingSystem()){
			mABTestingManager = new AmazonABTestingManager(app);
			// Subscribers are registered before the async fetch starts.
			this.registerABTestingSubscribers();
			ExternalABTestingMethods.setABTestingManager(mABTestingManager);
			mABTestingManager.getExperimentsDataFromServerAsync();
		}
	}

	private void registerABTestingSubscribers(){
		List<ExperimentConfigElement> experimentConfigs = mDalrodexConfig.getAllExperimentsConfig();
		// Each experiment type must name a class with a public no-arg constructor implementing
		// IABTestingSubscriber. Missing or uninstantiable classes are logged and skipped. A class
		// of the wrong type throws ClassCastException, which is not caught.
		for (ExperimentConfigElement experimentConfig : experimentConfigs) {
			try {
				Class<?> aClass = Class.forName(experimentConfig.getExperimentType());
				try {
					IABTestingSubscriber subscriber = (IABTestingSubscriber) aClass.newInstance();
					if (L.isEnabled()) {
						L.d("Register subscriber type %s for experiment %s", experimentConfig.getExperimentType(), experimentConfig.getExperimentName());
					}
					mABTestingManager.RegisterABTestingSubscriber(experimentConfig.getExperimentName(), subscriber);
				} catch (InstantiationException ie) {
					if (L.isEnabled()) {
						L.e(ie, "Failed instansiating subscriber %s for experiment %s", experimentConfig.getExperimentType(), experimentConfig.getExperimentName());
					}
				} catch (IllegalAccessException iae) {
					if (L.isEnabled()) {
						L.e(iae, "Failed invoking subscriber %s for experiment %s", experimentConfig.getExperimentType(), experimentConfig.getExperimentName());
					}
				}
			} catch (ClassNotFoundException e) {
				if (L.isEnabled()) {
					L.e("subscriber %s for experiment %s NOT found", experimentConfig.getExperimentType(), experimentConfig.getExperimentName());
				}
			}
		}
	}
	
	private static final String L_TAG = "Dalrodex-Log";
	
	private static final String BUNDLED_META_DATA_REPORTER_ID = "DALRODEX_REPORTER_ID";
	
	//the engine must use this class name to be notified on dalrodex startup
	private static final String ENGINE_STARTUP_CLASS_NAME = "com.dalrodex.playscapeapp.EngineStartupCallback";

	private static final String GOOGLE_CAMPAIGN_ID = "game_log";
	private static final String AMAZON_CAMPAIGN_ID = "amazon_game_log";

	private static final int DEFAULT_CP_INIT_TIMEOUT = 10;

	/**
	 * In order for the engine/host app to be notified about our startup it needs 
	 * a class with the engine startup class name implementing this Interface.
	 *
	 */
	public interface StartupCallback {
		public void onCreate(Application app);
	}
}
