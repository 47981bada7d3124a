/*
 * Loads, times and shows the preloader frame animation, and wraps it in a full-screen progress
 * dialog. Frames come from files/preloader/, which extractFallback fills from a bundled zip.
 * listFilesRecursive orders the frames, and loadFrames or loadAnimation decodes them into an
 * AnimationDrawable. That result is shared through the static preloadedAnimation field.
 * showProgressDialog reads it when it first builds the cached dialog, and setAnimationRunning
 * starts or stops it. dismissProgressDialog stops the animation and drops the dialog, so the next
 * show builds a new one.
 */
package com.ironsource.mobilcore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class PreloaderAnimation
{

	/**
	 * This is a no-op while no animation has been loaded.
	 */
	public static void setAnimationRunning( boolean bRun )
	{
		if ( PreloaderAnimation.preloadedAnimation == null )
			return;

		if ( bRun )
			PreloaderAnimation.preloadedAnimation.start();
		else
			PreloaderAnimation.preloadedAnimation.stop();
	}

	/**
	 * Sums each frame's duration. For example, twelve frames from loadFrames at 100 ms give 1200,
	 * and null gives 0.
	 */
	public static int getTotalDuration( AnimationDrawable animationDrawable )
	{
		if ( animationDrawable == null )
			return 0;

		int nDuration = 0;
		for ( int i = 0; i < animationDrawable.getNumberOfFrames(); i++ )
			nDuration += animationDrawable.getDuration( i );

		return nDuration;
	}

	/**
	 * Recycles the bitmaps of the animation frames on SDK versions below 11.
	 */
	public static void recycleFrames( AnimationDrawable animation )
	{
		// Recycled bitmaps can no longer be drawn, so the animation must not be shown again
		// afterwards. Frames that are not BitmapDrawables are left alone.
		if ( animation != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB )
		{
			for ( int i = 0 ; i < animation.getNumberOfFrames() ; i++ )
			{
				Drawable d = animation.getFrame( i );
				if ( d instanceof BitmapDrawable )
				{
					BitmapDrawable bd = (BitmapDrawable) d;
					bd.getBitmap().recycle();
				}
			}
		}
	}

	/**
	 * Decodes every file under path, in listFilesRecursive order, into frames of a fixed 100 ms
	 * each. Only the first file's bounds go to BitmapUtils.calculateInSampleSize, so every frame
	 * is decoded with that one set of options. Throws if the folder yields null or if any file
	 * fails to decode.
	 */
	public static AnimationDrawable loadFrames( String path, int framesPerSecond, boolean shouldFlipLtr ) throws Exception
	{
		final File dir = new File( path );
		final List< File > files = listFilesRecursive( dir );

		if ( files == null )
			throw new Exception( "No Files" );

		final AnimationDrawable frameAnimation = new AnimationDrawable();

		File f = files.get( 0 );
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile( f.getAbsolutePath(), opt );

		// Calculate inSampleSize
		BitmapUtils.calculateInSampleSize( MobileCore.getAppContext(),opt );

		// Decode bitmap with inSampleSize set
		opt.inJustDecodeBounds = false;

		Resources res = MobileCore.getAppContext().getResources();
		//Load frames
		for ( final File file : files )
		{
			Bitmap frame = BitmapFactory.decodeFile( file.getPath(), opt );

			if ( frame == null )
				throw new Exception( "Invalid frame " + file.getName() + " at " + path );

			frameAnimation.addFrame( new BitmapDrawable( res, frame ), 100 );
		}

		files.clear();

		return frameAnimation;
	}

	/**
	 * Works like loadFrames, but it can mirror each frame, scales each frame to the screen, and
	 * times frames from framesPerSecond.
	 */
	@SuppressLint("NewApi")
	public static AnimationDrawable loadAnimation( String path, int framesPerSecond, boolean shouldFlipLtr ) throws Exception
	{
		AppLog.log( "AnimationUtils | path=" + path + " | shouldFlipLtr=" + shouldFlipLtr, 55 );

		final File dir = new File( path );
		final List< File > files = listFilesRecursive( dir );
		if ( files == null )
			throw new Exception( "No Files" );

		final AnimationDrawable frameAnimation = new AnimationDrawable();
		BitmapFactory.Options bitmapOptions = null;
		Bitmap reusableBitmap = null;

		// Allocate a bitmap the size of the first frame, so the frames can be decoded
		// into a previously used bitmap.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
		{
			File f = files.get( 0 );
			bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile( f.getAbsolutePath(), bitmapOptions );
			// On API 11 and up, one ARGB_8888 bitmap sized to the first frame is handed to the
			// decoder as inBitmap, so later decodes can reuse its memory. inSampleSize stays 1
			// because reuse before KitKat needs the decoded image to match the bitmap's size
			// exactly.
			reusableBitmap = Bitmap.createBitmap( bitmapOptions.outWidth, bitmapOptions.outHeight, Bitmap.Config.ARGB_8888 );
			bitmapOptions.inJustDecodeBounds = false;
			bitmapOptions.inBitmap = reusableBitmap;
			bitmapOptions.inSampleSize = 1;
		}



		//Load the frames
		for ( final File file : files )
		{
			//Read the file, reusing the previously decoded bitmap
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
			{
				bitmapOptions.inBitmap = reusableBitmap;
				// Each decoded bitmap becomes the inBitmap for the next file.
				reusableBitmap = BitmapFactory.decodeFile( file.getPath(), bitmapOptions );
			}
			else
			{
				reusableBitmap = BitmapFactory.decodeFile( file.getPath() );
			}


			//Flip the frame
			if ( shouldFlipLtr )
				reusableBitmap = BitmapUtils.flipHorizontally( reusableBitmap );

			//Scale the frame to fit the screen
			final Bitmap frame = BitmapUtils.scaleToScreen( MobileCore.getAppContext(), reusableBitmap );

			//Verify that the frame is valid, if it isn't we cannot show the animation
			if ( frame == null )
				throw new Exception( "Invalid frame " + file.getName() + " at " + path );

			// This uses integer division: 10 fps gives 100 ms, 30 fps gives 33 ms, and 0 fps
			// throws ArithmeticException.
			final int millisecondsPerFrame = 1000 / framesPerSecond;

			BitmapDrawable nextFrame =
					new BitmapDrawable( MobileCore.getAppContext().getResources(),
										frame );

			frameAnimation.addFrame( nextFrame, millisecondsPerFrame );
		}

		// Below KitKat, recycle the last decoded bitmap.
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT )
			if ( reusableBitmap != null )
				reusableBitmap.recycle();

		return frameAnimation;
	}

	static boolean extractFallback( String sFileName )
	{
		// The relative name resolves against MobileCore's package, and the archive is unpacked
		// into files/preloader/. Any exception is reported and yields false.
		String fileToExtract = "fallback/" + sFileName;
		boolean bExtracted = false;

		try
		{
			bExtracted = ZipExtractor.extract(
					MobileCore.class.getResourceAsStream(
							fileToExtract ),
					MobileCore.getAppContext().getFilesDir()
									   .getPath() +
					File.separator +
					"preloader/" );

		}
		catch ( Exception e )
		{
			Logger.newReport( ReportConstants.ReportType.REPORT_TYPE_ERROR ).withException( e ).send();
		}

		return bExtracted;
	}

	/**
	 * Returns files depth-first, with each folder's entries ordered by plain String comparison of
	 * names, so "10.png" comes before "2.png". An empty or unreadable folder triggers a fresh
	 * fallback extraction and returns null rather than an empty list.
	 */
	static List< File > listFilesRecursive( File dir )
	{
		List< File > fileList = new ArrayList< File >();
		File [] files = dir.listFiles();
		if ( files != null && files.length > 0 )
		{
			// Sort the list of files with a customized comparator.
			// This ensures that the files are sorted by name ASC.
			Arrays.sort( files, new Comparator< File >()
			{
				@Override
				public int compare( File lhs, File rhs )
				{
					return lhs.getName().compareTo( rhs.getName() );
				}
			} );
			for ( final File file : files )
			{
				if ( file.isDirectory() )
					fileList.addAll( listFilesRecursive( file ) );
				else
					fileList.add( file );
			}
		}
		else
		{
			extractFallback( "preloader.zip" );
			fileList = null;
		}

		return fileList;
	}

	/**
	 * PreloadTask writes this on the UI thread. While it is null, the dialog falls back to a
	 * platform spinner.
	 */
	static AnimationDrawable preloadedAnimation = null;
	/**
	 * The dialog is built once and kept until a dismiss that finds it showing clears it.
	 */
	private static Dialog progressDialog;

	/**
	 * The dialog is built only when none is cached, so the Activity and animation captured at the
	 * first build are reused until dismissProgressDialog clears it.
	 */
	public static void showProgressDialog( Activity activity )
	{
		//If the dialog was not instantiated, create it
		if ( progressDialog == null )
		{
			RelativeLayout progressBarLayout = new PreloaderLayout( activity );
			RelativeLayout.LayoutParams centeredLayoutParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
			centeredLayoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );

			View progressBar = null;
			if ( preloadedAnimation != null )
			{
				progressBar = new ImageView( activity );
				BitmapUtils.setBackgroundDrawable( progressBar, preloadedAnimation );
				// The animation becomes the view's background, and PreloaderRunnable is posted
				// through the view instead of being run now.
				progressBar.post( new PreloaderRunnable() );
			}
			else
				progressBar = new ProgressBar( activity, null, android.R.attr.progressBarStyleLarge );

			progressBar.setLayoutParams( centeredLayoutParams );
			progressBar.bringToFront();

			progressBarLayout.addView( progressBar );
			progressBarLayout.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT ) );
			// 0x30000000 is black at alpha 0x30 (48 of 255), which dims the activity. Making the
			// layout clickable and focusable lets it consume taps on the dimmed area.
			progressBarLayout.setBackgroundColor( 0x30000000 );
			progressBarLayout.setFocusable( true );
			progressBarLayout.setClickable( true );

			progressDialog = new Dialog( activity, android.R.style.Theme_Dialog );
			// requestFeature has to come before setContentView, or the platform throws.
			progressDialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE );
			progressDialog.getWindow().setBackgroundDrawableResource( android.R.color.transparent );
			progressDialog.setContentView( progressBarLayout );

			Window activityWindow = activity.getWindow();
			WindowManager.LayoutParams attrs = progressDialog.getWindow().getAttributes();

			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
			{
				// Copies the activity's system UI visibility, then forces low-profile mode when
				// the activity has no title bar. The activity's fullscreen flag is mirrored so the
				// dialog matches it.
				attrs.systemUiVisibility = activityWindow.getAttributes().systemUiVisibility;
				if ( activityWindow.hasFeature( Window.FEATURE_NO_TITLE ) )
					attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
				if ( ( activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN ) == WindowManager.LayoutParams.FLAG_FULLSCREEN )
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			}
			else if ( ( activityWindow.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN ) == WindowManager.LayoutParams.FLAG_FULLSCREEN )
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

			attrs.width = WindowManager.LayoutParams.FILL_PARENT;
			attrs.height = WindowManager.LayoutParams.FILL_PARENT;
			Window window = progressDialog.getWindow();
			window.setAttributes( attrs );
		}

		try
		{
			// Exceptions from show() are ignored. The dialog then stays cached but not showing,
			// and dismissProgressDialog leaves it in place.
			progressDialog.show();
		}
		catch ( Exception e )
		{
		}
	}

	public static void dismissProgressDialog()
	{
		try
		{
			if ( progressDialog != null )
				if ( progressDialog.isShowing() )
				{
					progressDialog.dismiss();
					// Stops the shared animation and drops the cached dialog, so the next show
					// rebuilds it for the current activity.
					PreloaderAnimation.setAnimationRunning( false );
					progressDialog = null;
				}
		}
		catch ( Exception e )
		{
		}
	}
}
