/*
 * Runs one-time native and service setup for the app process: native libraries load with the
 * class, then onCreate hands file paths and the reporter id to native code, enables debug logging,
 * configures the remote logger, registers A/B testing subscribers and finally calls an optional
 * engine callback found by class name. One shared instance guards against a second run with a
 * flag. Later steps read the configuration and debug mode stored by earlier steps, so the order
 * inside onCreate matters.
 */
package com.dalrodex.playscapeapp;

import android.app.Application;

import com.mominis.logger.RemoteLogger;
import com.dalrodex.abtesting.ABTestingManager;
import com.dalrodex.abtesting.ExternalABTestingMethods;
import com.dalrodex.abtesting.IABTestingSubscriber;
import com.dalrodex.abtesting.amazon.AmazonABTestingManager;
import com.dalrodex.utils.AndroidUtils;
import com.dalrodex.utils.AppContextHolder;
import com.dalrodex.utils.L;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DalrodexStartup {
	private final static DalrodexStartup sInstance = new DalrodexStartup(); 
	private final static String L_TAG = "Dalrodex-Log";
	private final static String BUNDLED_META_DATA_REPORTER_ID = "DALRODEX_REPORTER_ID";
	private final static String ENGINE_STARTUP_CLASS_NAME = "com.dalrodex.playscapeapp.EngineStartupCallback";
	private final static String GOOGLE_CAMPAIGN_ID = "game_log";
	private final static String AMAZON_CAMPAIGN_ID = "amazon_game_log";
	
	private boolean mOnCreateInvoked = false;
	private boolean mDebugMode;
	private DalrodexConfig mDalrodexConfig;
	private ABTestingManager mABTestingManager = null;
	
	static {
		// Runs when the class is first loaded, so the native methods below are available before
		// onCreate calls them.
		System.loadLibrary("gnustl_shared");
	    System.loadLibrary("dalrodex_pubkit");
	}
	
	DalrodexStartup() { }
	
	public static DalrodexStartup getInstance() {
		return sInstance;
	}
	
	/**
	 * Implemented by an optional engine class that is loaded reflectively, so it needs an
	 * accessible no-argument constructor.
	 */
	public static interface StartupCallback {
		public void onCreate( Application app );
	}
		
	public void onCreate( Application app ) {
		if( mOnCreateInvoked ) {
			throw new IllegalStateException( "onCreate() cannot be alled twice" );
		}

	    AppContextHolder.setContext( app );
		
		// The flag is set before the remaining steps, so a failure later in this method still
		// blocks a second call.
		mOnCreateInvoked = true;
		mDalrodexConfig = DalrodexConfig.getInstance();
		mDalrodexConfig.setContext( app );
		
		initJni( app );

		// Kept in a field because initRemoteLogger later passes it to RemoteLogger.init.
		mDebugMode = mDalrodexConfig.getDebugMode();
		if( mDebugMode ) {
			L.enable( L_TAG );
		}
		
		initRemoteLogger( app );
		initABTestingSystem( app );
		callStartupCallback( app );
		
		if( L.isEnabled() ) {
			L.d( "dalrodex startup on create finished" );
		}
	}
	
	/**
	 * A missing engine class is normal and is only logged; instantiation or access failures are
	 * also logged and swallowed, but exceptions thrown by the callback's own onCreate reach the
	 * caller.
	 */
	private void callStartupCallback( Application app ) {
		try {
			Class<?> engineStartupCallbackClass = Class.forName( ENGINE_STARTUP_CLASS_NAME );
			try {
				StartupCallback startupCallback = (StartupCallback) engineStartupCallbackClass.newInstance();
				if( L.isEnabled() ) {
					L.d( "Executing engine callback..." );
				}
		
				startupCallback.onCreate( app );

				if( L.isEnabled() ) {
					L.d( "Executing engine finished..." );
				}
			}
			catch ( InstantiationException e ) {
				if( L.isEnabled() ) {
					L.e( e, "Failed instansiating engine callback." );
				}
			} catch (IllegalAccessException e) {
				if( L.isEnabled() ) {
					L.e( e, "Failed invoking engine callback." );
				}
			}
		} catch( ClassNotFoundException e ) {
			if( L.isEnabled() ) {
				L.d( "Engine callback NOT found, continuing as usual..." );
			}
		}
	}
	
	/**
	 * The internal files path is always passed, but the external path is passed only when a probe
	 * file can be created there; otherwise native code receives an empty string.
	 */
	private void initJni( Application app ) {
		// set files paths
		String privateFilesPath = app.getFilesDir().getAbsolutePath();
		setPrivateFilesPath( privateFilesPath );
		
		String publicFilesPath = "";
		File externalDir = app.getExternalFilesDir( null );
		File testFile = null;
		if( externalDir != null ) {
			// The timestamp in the name keeps it apart from earlier probes; for example, at 1000
			// ms the file is test_file1000___.tmp.
			testFile = new File( externalDir, "test_file" + System.currentTimeMillis() + "___.tmp" );
			// probe that the external directory is writable
			try {
				testFile.createNewFile();
			} catch( IOException e ) {
				// not writable, keep the public path empty
			}
			// After an IOException the file does not exist, so the public path stays empty; the
			// probe file is deleted once the path is taken.
			if( testFile != null && testFile.exists() ) {
				publicFilesPath = externalDir.getAbsolutePath();
				testFile.delete();
			}
		}
		setPublicFilesPath( publicFilesPath );
		
		initReport( mDalrodexConfig.getReporterId() );
	}
	
	native private void setPrivateFilesPath( String path );
	native private void setPublicFilesPath( String path );
	native private void initReport( String reportId );
	
	private void initRemoteLogger( Application app ) {
		String campaignId = GOOGLE_CAMPAIGN_ID;
        // The Google campaign id is the default and changes only when the package origin is
        // Amazon.
        AndroidUtils.PackageOrigin packageOrigin = AndroidUtils.getPackageOrigin( app, app.getPackageName() );
        if( packageOrigin.getOrigin() == AndroidUtils.PackageOrigin.Origin.Amazon ) {
        	campaignId = AMAZON_CAMPAIGN_ID;
        }

		RemoteLogger.init( app, 
				mDalrodexConfig.getRemoteLoggerUrl(), mDebugMode, 
				campaignId, mDalrodexConfig.getPublishingKitVersion(), mDalrodexConfig.getReporterId(), 
				mDalrodexConfig.getRemoteLoggerDumpSizeThresholdBytes(), -1,
				mDalrodexConfig.getRemoteLoggerFileSizeLimitBytes(),
				mDalrodexConfig.getRemoteLoggerEntrySizeLimitBytes() );
	}
	
	/**
	 * When A/B testing is disabled nothing runs and mABTestingManager stays null.
	 */
	private void initABTestingSystem( Application app ) {
		if( mDalrodexConfig.getEnableABTestingSystem() ) {
			mABTestingManager = new AmazonABTestingManager( app );
			// Subscribers are registered before the manager is exposed to external methods and
			// before the asynchronous fetch starts.
			registerABTestingSubscribers();
			ExternalABTestingMethods.setABTestingManager( mABTestingManager );
			mABTestingManager.getExperimentsDataFromServerAsync();
		}
	}
	
	private void registerABTestingSubscribers() {
		List<ExperimentConfigElement> experimentsConfig = mDalrodexConfig.getAllExperimentsConfig();
		// Each experiment type is a class name that is instantiated reflectively; a missing or
		// uninstantiable class is logged and skipped, and the loop continues.
		for( ExperimentConfigElement experimentConfigElement: experimentsConfig ) {
			try {
				Class<?> experimentSubscriberClass = Class.forName( experimentConfigElement.getExperimentType() );
				try {
					IABTestingSubscriber subscriber = (IABTestingSubscriber) experimentSubscriberClass.newInstance();
					if( L.isEnabled() ) {
						L.d( "Register subscriber type %s for experiment %s", 
								experimentConfigElement.getExperimentType(), 
								experimentConfigElement.getExperimentName() );
					}
					mABTestingManager.RegisterABTestingSubscriber( experimentConfigElement.getExperimentName(), subscriber );
				}
				catch ( InstantiationException e ) {
					if( L.isEnabled() ) {
						L.e( e, "Failed instansiating subscriber %s for experiment %s", 
							experimentConfigElement.getExperimentType(), experimentConfigElement.getExperimentName() );
					}
				} catch (IllegalAccessException e) {
					if( L.isEnabled() ) {
						L.e( e, "Failed invoking subscriber %s for experiment %s", 
							experimentConfigElement.getExperimentType(), experimentConfigElement.getExperimentName() );
					}
				}
			}
			catch( ClassNotFoundException e ) {
				if( L.isEnabled() ) {
					L.e( "subscriber %s for experiment %s NOT found",
						experimentConfigElement.getExperimentType(), experimentConfigElement.getExperimentName() );
				}
			}
		}
	}
}
