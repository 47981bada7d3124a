/*
 * Stand-in for the MobileCore ad SDK's front: it starts the preloader as the SDK does, but no ad
 * network answers here, so a stickee is never shown and an interstitial is only its preloader.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileCore
{
	public enum LOG_TYPE
	{
		PRODUCTION
	}

	public enum AD_UNITS
	{
		INTERSTITIAL, STICKEEZ
	}

	private static Context appContext;

	/**
	 * Ignores sDevHash, logType and adUnits, which the real SDK acts on.
	 */
	public static void init( Activity activity, String sDevHash, LOG_TYPE logType, AD_UNITS... adUnits )
	{
		appContext = activity.getApplicationContext();
		new PreloadTask().execute();
	}

	static Context getAppContext()
	{
		return appContext;
	}

	public static void showStickee( Activity activity )
	{
		AppLog.log( "showStickee | no ad available", 55 );
	}

	public static void showInterstitial( Activity activity, final PreloaderCallback callback )
	{
		PreloaderAnimation.showProgressDialog( activity );
		if ( callback != null )
			callback.onStart();

		// No ad network answers: close the preloader after one round of its animation.
		new Handler( Looper.getMainLooper() ).postDelayed( new Runnable()
		{
			@Override
			public void run()
			{
				PreloaderAnimation.dismissProgressDialog();
				if ( callback != null )
					callback.onStop();
			}
		}, PreloaderAnimation.getTotalDuration( PreloaderAnimation.preloadedAnimation ) );
	}
}
