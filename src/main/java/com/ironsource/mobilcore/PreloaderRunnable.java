package com.ironsource.mobilcore;

/**
 * Starts the preloader animation; posted to its view, so it runs once the view is attached.
 */
final class PreloaderRunnable implements Runnable
{
	/**
	 * Holds no state, so one instance can be posted more than once.
	 */
	@Override
	public void run()
	{
		PreloaderAnimation.setAnimationRunning( true );
	}
}
