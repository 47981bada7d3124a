package com.ironsource.mobilcore;

/**
 * The preloader animation callback.
 */
public interface PreloaderCallback
{
	void onStart();

	void onStop();
}
