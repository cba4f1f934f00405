/*
 * Application entry point that, outside the SDK's service process, stores the context statically,
 * runs the shared startup sequence, creates the purchase event logger and starts push services.
 */
package com.dalrodex.playscapeapp;

import android.app.Application;
import android.content.Context;

import com.adience.sdk.SdkService;
import com.dalrodex.gcm.services.IPushManager;
import com.dalrodex.gcm.services.ServiceProvider;

public class DalrodexApp extends Application {
	
	public static Context context;
	
    public AutomatedEventLoger mAutomatedEventLoger;

	@Override
	public void onCreate() {
        // Returning here skips all startup in the service process, so context and the logger stay
        // unset there.
        if( SdkService.isServiceProcess( this )) {
            return;
        }
		
		context = this;
		
		// DalrodexStartup.onCreate throws if reached twice in one process.
		DalrodexStartup.getInstance().onCreate( this );
		mAutomatedEventLoger = new AutomatedEventLoger();
				
	    ServiceProvider.init( context );
		
		// Notify to GCM that you have started
		( (IPushManager ) ServiceProvider.getInstance( IPushManager.class ) ).onStartup();
	}
}
