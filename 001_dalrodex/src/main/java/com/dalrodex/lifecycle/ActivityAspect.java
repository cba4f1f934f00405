/*
 * Forwards the lifecycle callbacks of the app's main activity to one shared lifecycle object,
 * using advice woven into every Activity subclass except two excluded classes. The onCreate advice
 * lets the activity's own onCreate run, then on the first main-activity creation starts the SDK
 * through DalrodexStartup, and stores a fresh lifecycle object with the activity that made it.
 * Each later advice runs after the activity's own method and forwards to that stored object. The
 * onDestroy advice clears both static fields only when the activity that created them is
 * destroyed.
 */
package com.dalrodex.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrodex.playscapeapp.DalrodexStartup;
import com.dalrodex.publishingkit.Dalrodex;
import com.dalrodex.utils.AndroidUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class ActivityAspect {

	/** The current activity life cycle. */
	private static ActivityLifeCycle sActivityLifeCycle;

	/** The main activity whose onCreate made {@link #sActivityLifeCycle}. */
	private static Activity sLifeCycleActivity;

	/**
	 * a flag which stores if we called {@link DalrodexStartup#onCreate(android.app.Application)} yet.
	 */
	private static boolean sDidAppCall = false;

	/** The dalrodex permission request code. */
	private static final int DALRODEX_PERMISSION_REQUEST_CODE = 101;

	/**
	 * The around pointcut matches onCreate(Bundle) in any Activity subclass, and args binds the
	 * same Bundle the activity received so it can be passed on unchanged.
	 */
	@Around(            "execution(void android.app.Activity+.onCreate(android.os.Bundle)) && " +
						"args(savedInstanceState) && " +
						"!execution(* com.vungle.sdk.VungleAdvert.*(..)) && " +
						"!execution(* com.vungle.publisher.FullScreenAdActivity.*(..))"
	                )
	public void adviceOnCreateCommon(ProceedingJoinPoint pjp, Bundle savedInstanceState) throws Throwable {
		// The activity's own onCreate runs first; if it throws, the exception propagates and none
		// of the startup or lifecycle steps below run.
		pjp.proceed();

		// For a non-main activity, the advice returns here and neither static field changes.
		if (!AndroidUtils.isMainActivity(pjp)) {
			return;
		}

		// With an execution pointcut, getThis is the activity instance whose onCreate is running.
		Activity currentActivity = (Activity) pjp.getThis();

		// DalrodexStartup.onCreate throws if called twice, so this flag limits it to the first
		// main-activity onCreate, for example across a recreate. If that call throws, the flag
		// stays false.
		if (!sDidAppCall) {
			DalrodexStartup.getInstance().onCreate(currentActivity.getApplication());
			sDidAppCall = true;
		}

		// Each main-activity onCreate replaces the lifecycle object, and that activity's onDestroy
		// clears it. The other advices use it without a null check, so they depend on onCreate
		// having run first.
		sLifeCycleActivity = currentActivity;
		sActivityLifeCycle = Dalrodex.getActivityLifeCycle(currentActivity);

		// The lifecycle object gets the activity's saved state, which Android passes as null on a
		// fresh launch and as the saved bundle on a recreate.
		sActivityLifeCycle.onCreate(savedInstanceState);
	}

	@After(             "execution(void android.app.Activity+.onDestroy()) && " +
						"!execution(* com.vungle.sdk.VungleAdvert.*(..)) && " +
						"!execution(* com.vungle.publisher.FullScreenAdActivity.*(..))"
	              )
	public void adviceOnDestroy(JoinPoint jp) {
		// An older instance destroyed after a newer one's onCreate leaves the newer lifecycle.
		if (!AndroidUtils.isMainActivity(jp) || jp.getThis() != sLifeCycleActivity) return;
		// The lifecycle's onDestroy runs only after the activity's own onDestroy has finished.
		sActivityLifeCycle.onDestroy();
		sActivityLifeCycle = null;
		sLifeCycleActivity = null;
	}

	@After(             "execution(void android.app.Activity+.onResume()) && " +
						"!execution(* com.vungle.sdk.VungleAdvert.*(..)) && " +
						"!execution(* com.vungle.publisher.FullScreenAdActivity.*(..))"
	              )
	public void adviceOnResume(JoinPoint jp) {
		// As in every advice below, callbacks of non-main activities are ignored.
		if (!AndroidUtils.isMainActivity(jp)) return;
		sActivityLifeCycle.onResume();
	}

	@After(             "execution(void android.app.Activity+.onPause()) && " +
						"!execution(* com.vungle.sdk.VungleAdvert.*(..)) && " +
						"!execution(* com.vungle.publisher.FullScreenAdActivity.*(..))"
	              )
	public void adviceOnPause(JoinPoint jp) {
		if (!AndroidUtils.isMainActivity(jp)) return;
		sActivityLifeCycle.onPause();
	}


	@After(             "execution(void android.app.Activity+.onStart()) && " +
						"!execution(* com.vungle.sdk.VungleAdvert.*(..)) && " +
						"!execution(* com.vungle.publisher.FullScreenAdActivity.*(..))"
	              )
	public void adviceOnStart(JoinPoint jp) {
		if (!AndroidUtils.isMainActivity(jp)) return;
		sActivityLifeCycle.onStart();
	}

	@After(             "execution(void android.app.Activity+.onStop()) && " +
						"!execution(* com.vungle.sdk.VungleAdvert.*(..)) && " +
						"!execution(* com.vungle.publisher.FullScreenAdActivity.*(..))"
	              )
	public void adviceOnStop(JoinPoint jp) {
		if (!AndroidUtils.isMainActivity(jp)) return;
		sActivityLifeCycle.onStop();
	}

	@After(             "execution(void android.app.Activity+.onSaveInstanceState(android.os.Bundle)) && " +
						"args(outState) && " +
						"!execution(* com.vungle.sdk.VungleAdvert.*(..)) && " +
						"!execution(* com.vungle.publisher.FullScreenAdActivity.*(..))"
	              )
	public void adviceOnSaveInstanceState(JoinPoint jp, Bundle outState) {
		if (!AndroidUtils.isMainActivity(jp)) return;
		// This runs after the activity has written its own state, so the lifecycle object sees the
		// outState bundle after the activity's own writes to it.
		sActivityLifeCycle.onSaveInstanceState(outState);
	}

	@After(             "execution(void android.app.Activity+.onActivityResult(int, int, android.content.Intent)) && " +
						"args(requestCode, resultCode, data) && " +
						"!execution(* com.vungle.sdk.VungleAdvert.*(..)) && " +
						"!execution(* com.vungle.publisher.FullScreenAdActivity.*(..))"
	              )
	public void adviceOnActivityResult(JoinPoint jp, int requestCode, int resultCode, Intent data) {
		if (!AndroidUtils.isMainActivity(jp)) return;
		// The lifecycle object receives the result only after the activity's own onActivityResult
		// has handled it.
		sActivityLifeCycle.onActivityResult(requestCode, resultCode, data);
	}

	@After(             "execution(void android.app.Activity+.onNewIntent(android.content.Intent)) && " +
						"args(intent) && " +
						"!execution(* com.vungle.sdk.VungleAdvert.*(..)) && " +
						"!execution(* com.vungle.publisher.FullScreenAdActivity.*(..))"
	              )
	public void adviceOnNewIntent(Intent intent, JoinPoint jp) {
		if (!AndroidUtils.isMainActivity(jp)) return;
		// The lifecycle object receives the new intent after the activity's own onNewIntent has
		// returned.
		sActivityLifeCycle.onNewIntent(intent);
	}
}
