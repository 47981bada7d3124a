/*
 * Builds the looping preloader animation off the UI thread and publishes it for the progress
 * dialog. doInBackground runs loadPreloader, which extracts the bundled zip into files/preloader/
 * and decodes the frames found there. onPostExecute then stores the result, or null, in
 * PreloaderAnimation.preloadedAnimation.
 */
package com.ironsource.mobilcore;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;

import java.io.File;
import java.util.List;

final class PreloadTask extends AsyncTask< Void, Void, AnimationDrawable >
{
	protected final void onPostExecute( AnimationDrawable animation )
	{
		super.onPostExecute( animation );
		// This runs on the UI thread, so the shared static field is written there. A null result
		// leaves the dialog on its spinner.
		PreloaderAnimation.preloadedAnimation = animation;
	}

	protected final AnimationDrawable doInBackground( Void... param )
	{
		return loadPreloader();
	}

	private static boolean hasPreloaderFiles()
	{
		String sPreloaderFolderPath = MobileCore.getAppContext().getFilesDir().getPath() + "/preloader/";
		List< File > lFrames = PreloaderAnimation.listFilesRecursive( new File( sPreloaderFolderPath ) );
		// listFilesRecursive returns null for an empty or missing folder, and in that case it also
		// retries the extraction.
		return ( lFrames != null && lFrames.size() != 0 );
	}

	private static AnimationDrawable loadPreloader()
	{
		AnimationDrawable preloaderAnimation = null;

		try
		{
			// Extraction is tried on every load. Frames already on disk are still used when it
			// fails, and with neither the task yields null.
			boolean bFallbackExtracted = PreloaderAnimation.extractFallback( "preloader.zip" );
			//Load only if the fallback was extracted or the frames already exist in the folder
			if ( ( !bFallbackExtracted && !hasPreloaderFiles() ) )
				return preloaderAnimation;

			try
			{
				String sPreloaderFolderPath = MobileCore.getAppContext().getFilesDir().getPath() + "/preloader/";
				preloaderAnimation = PreloaderAnimation.loadFrames( sPreloaderFolderPath, 10, false );
				// Frames get a fixed 100 ms each, and the animation loops until it is stopped.
				preloaderAnimation.setOneShot( false );
			}
			catch ( Exception e )
			{
				Logger.newReport( ReportConstants.ReportType.REPORT_TYPE_ERROR ).withException( e ).send();
			}
			catch ( OutOfMemoryError e )
			{
				Logger.newReport( ReportConstants.ReportType.REPORT_TYPE_ERROR ).withMessage( "Out of memory - preloader" ).send();
			}
		}
		catch ( Exception e )
		{
			Logger.newReport( ReportConstants.ReportType.REPORT_TYPE_ERROR ).withException( e ).send();
		}

		return preloaderAnimation;
	}
}
