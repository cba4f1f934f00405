/*
 * Forwards Android activity callbacks to an ads lifecycle chosen at construction, and adds native
 * launch reporting, remote logging and Facebook activation or deactivation around them. onCreate
 * reports a referral string natively and, when the exchange flag in DalrodexConfig is set, obtains
 * the opt-in manager and initialises the exchange manager. onResume shows the opt-in dialog only
 * if onCreate created that manager, so onCreate must run before onResume.
 */
package com.dalrodex.publishingkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mominis.logger.RemoteLogger;
import com.dalrodex.ads.AdsLifeCycle;
import com.dalrodex.ads.AdsLifeCycleFactoryAbstract;
import com.dalrodex.api.exchange.ExchangeManager;
import com.dalrodex.facebook.FacebookWrapper;
import com.dalrodex.lifecycle.ActivityLifeCycle;
import com.dalrodex.optin.lifecycle.OptinManager;
import com.dalrodex.playscapeapp.DalrodexConfig;
import com.dalrodex.utils.AndroidUtils;
import com.dalrodex.utils.MoDi;

import java.util.concurrent.ScheduledExecutorService;

import mominis.common.DalrodexSdk;

public class DalrodexActivityLifeCycle implements ActivityLifeCycle {

	private Activity mActivity;
	private DalrodexSdk.LifecycleListener mCPLifecycleListener;
	private OptinManager mOptInManager;

	private AdsLifeCycle mAdsLifeCycle;

    /**
     * These native methods need their library loaded before any callback runs, otherwise the call
     * fails with UnsatisfiedLinkError.
     */
    public native void launchReporter_onCreate(String referral, boolean isAppUpdated);
    public native void launchReporter_onResume();
    public native void launchReporter_onPause();

    /**
     * Package-private, so outside this package instances come from Dalrodex.getActivityLifeCycle.
     */
    DalrodexActivityLifeCycle(Activity activity) {
        mActivity = activity;

        // Fixed for the life of this object; every lifecycle callback below delegates to it.
        mAdsLifeCycle = AdsLifeCycleFactoryAbstract.getLifeCycle(activity);
    }

    /**
     * Launch reporting runs before the ads onCreate. The referral gets a card prefix: with an SD
     * card and referrer "abc" it becomes "SD=1/abc", and without a card "SD=0/abc".
     */
    public void onCreate(Bundle savedInstanceState) throws Exception {

        {
            /* REPORT LAUNCH METHOD INVOCATION SEQUENCE
             */
            // calculate raw referral
            String raw_referral = RemoteLogger.getReferrer();

            // prepend hasSDCard to the referral
            raw_referral = AndroidUtils.usFormat("SD=%s/%s", (AndroidUtils.hasSdCard() ? "1" : "0"), raw_referral);

            boolean isAppUpdated = AndroidUtils.isAppUpdated(mActivity);

            //report referral
            launchReporter_onCreate(raw_referral, isAppUpdated);
        }

        mAdsLifeCycle.onCreate(savedInstanceState);

		// When the flag is off, mOptInManager stays null and the exchange manager is not
		// initialised here.
		if(DalrodexConfig.getInstance().getDalrodexExchangeEnabled()) {
			// The opt-in manager and the executor handed to the exchange both come from the
			// injector tied to this activity.
			mOptInManager = MoDi.getInjector(mActivity).getInstance(OptinManager.class);
	    	ExchangeManager exchangeManager = ExchangeManager.getInstance();
	        exchangeManager.init(mActivity.getApplication(), 
					mActivity.getApplicationContext(),
					MoDi.getInjector(mActivity).getInstance(ScheduledExecutorService.class));
		}
    }

    /**
     * Only the ads lifecycle is told; there is no native report on destroy.
     */
    public void onDestroy() {
        mAdsLifeCycle.onDestroy();
    }

    public void onResume() {
        launchReporter_onResume();

        mAdsLifeCycle.onResume();
        FacebookWrapper.activateApp(mActivity);
        // Null when exchange is disabled or onCreate has not run.
        if (mOptInManager!=null) {
            mOptInManager.showOptDialog(mActivity);
        }
    }

    public void onPause() {
        // Pause mirrors resume: native report, ads, then Facebook deactivation, plus an immediate
        // logger dump.
        launchReporter_onPause();

        mAdsLifeCycle.onPause();
        FacebookWrapper.deactivateApp(mActivity);
        RemoteLogger.dumpNow();
    }

    public void onStart() {
        mAdsLifeCycle.onStart();
        // Paired with stopActivity in onStop for the same activity.
        RemoteLogger.startActivity(mActivity);
    }

    public void onStop() {
        mAdsLifeCycle.onStop();
        RemoteLogger.stopActivity(mActivity);
    }

    public void onSaveInstanceState(Bundle outState) {
        mAdsLifeCycle.onSaveInstanceState(outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAdsLifeCycle.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        mAdsLifeCycle.onNewIntent(intent);
    }

    public void onBackPressed() {
        mAdsLifeCycle.onBackPressed();
    }

    /**
     * Lets subclasses reach the activity that the constructor stored.
     */
    protected Activity getActivity() {
        return mActivity;
    }
}
