package com.dalrodex.lifecycle;

import android.app.Application;

import com.dalrodex.facebook.FacebookWrapper;
import com.dalrodex.playscapeapp.DalrodexStartup;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AppAspect {
	
	//prevent invoking onCreate() more than once!
	private static boolean sDidAppCall = false;

	/**
	 * The app's own onCreate runs first. The flag keeps onPreCreate, which throws on a second
	 * call, to the first Application onCreate only.
	 */
	@Around(        "execution(void android.app.Application+.onCreate())")
	public void adviceOnCreate(ProceedingJoinPoint pjp) throws Throwable {
		pjp.proceed();
		Application app = (Application) pjp.getThis();
		if (sDidAppCall) {
			return;
		}
		sDidAppCall = true;

		//check the facebook bridge version before the rest of the initialization
		FacebookWrapper.checkIfSupportFbVersion();
		DalrodexStartup.getInstance().onPreCreate(app);
	}
}
