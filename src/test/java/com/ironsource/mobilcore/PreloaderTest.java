/*
 * Robolectric tests of the preloader. They check that starting the app extracts three fallback
 * frames and builds a looping animation that the next interstitial shows for one round. They also
 * cover loading frames from a folder, the failures on an empty folder or a non-image file, init
 * without the fallback zip, and ZipExtractor's refusal of entries outside its folder. The tests
 * share the static PreloaderAnimation.preloadedAnimation and a frames folder in the app's cache
 * directory, both reset before each test.
 */
package com.ironsource.mobilcore;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.talbeto.TankMinecraft.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith( RobolectricTestRunner.class )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class PreloaderTest
{
	static
	{
		// Set in a static block so it takes effect before any test builds an activity whose libgdx
		// backend would load native libraries.
		GdxNativesLoader.disableNativesLoading = true;
	}

	private File folder;

	@Before
	public void setUp()
	{
		// Runs PreloadTask's background work in place; its result still comes through the main looper.
		ShadowPausedAsyncTask.overrideExecutor( Runnable::run );
		// The field is static and outlives a single test, so a previous init's animation would
		// otherwise make the null check after init without the zip fail.
		PreloaderAnimation.preloadedAnimation = null;
		folder = new File( RuntimeEnvironment.getApplication().getCacheDir(), "frames" );
		folder.mkdirs();
	}

	@Test
	public void startPreloadsTheFallbackAndTheNextInterstitialShowsItsAnimation()
	{
		MainActivity activity = Robolectric.buildActivity( MainActivity.class ).setup().get();

		// At start the preloader dialog exists but is not shown, and its view is a ProgressBar
		// until an interstitial is requested.
		Dialog atStart = ShadowDialog.getLatestDialog();
		assertTrue( preloaderView( atStart ) instanceof ProgressBar );
		assertFalse( atStart.isShowing() );
		String [] frames = new File( activity.getFilesDir(), "preloader" ).list();
		// File.list gives no fixed order, so the names are sorted before they are compared.
		Arrays.sort( frames );
		assertArrayEquals( new String[] { "frame_00.png", "frame_01.png", "frame_02.png" }, frames );
		AnimationDrawable animation = PreloaderAnimation.preloadedAnimation;
		assertEquals( 3, animation.getNumberOfFrames() );
		assertFalse( animation.isOneShot() );

		activity.showInterstitial();
		// Runs the work queued by showInterstitial on the main looper, such as starting the
		// animation, before its state is checked.
		shadowOf( getMainLooper() ).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertSame( animation, preloaderView( dialog ).getBackground() );
		assertTrue( dialog.isShowing() && animation.isRunning() );

		// Advancing the clock by one full round of the animation runs the delayed close that
		// MobileCore.showInterstitial queues, so the dialog must be gone and the animation
		// stopped.
		shadowOf( getMainLooper() ).idleFor( Duration.ofMillis( PreloaderAnimation.getTotalDuration( animation ) ) );
		assertFalse( dialog.isShowing() || animation.isRunning() );
	}

	@Test
	public void loadFramesSortsByNameAndSamplesDownToTheScreen() throws Exception
	{
		DisplayMetrics screen = initAndGetScreen();
		// b.png, twice the screen, is written first and a.png, four times the screen, second;
		// sorting by name must still put a.png first, at screen width, and b.png second, at half
		// of it.
		write( "b.png", Bitmap.createBitmap( screen.widthPixels * 2, screen.heightPixels * 2, Bitmap.Config.ARGB_8888 ) );
		write( "a.png", Bitmap.createBitmap( screen.widthPixels * 4, screen.heightPixels * 4, Bitmap.Config.ARGB_8888 ) );

		AnimationDrawable animation = PreloaderAnimation.loadFrames( folder.getPath(), 10, false );

		assertEquals( screen.widthPixels, frame( animation, 0 ).getWidth() );
		assertEquals( screen.widthPixels / 2, frame( animation, 1 ).getWidth() );
	}

	@Test
	public void loadFramesFailsOnAnEmptyFolderAndOnAFileThatIsNoImage() throws Exception
	{
		initAndGetScreen();
		// An empty folder must fail with exactly this message.
		assertEquals( "No Files", assertThrows( Exception.class,
				() -> PreloaderAnimation.loadFrames( folder.getPath(), 10, false ) ).getMessage() );

		try ( FileOutputStream out = new FileOutputStream( new File( folder, "a.png" ) ) )
		{
			// These bytes decode to no bitmap, so loading must fail with a message naming the
			// file.
			out.write( "no image".getBytes() );
		}
		assertTrue( assertThrows( Exception.class,
				() -> PreloaderAnimation.loadFrames( folder.getPath(), 10, false ) ).getMessage().startsWith( "Invalid frame a.png" ) );
	}

	@Test
	public void withoutTheFallbackZipNothingIsPreloaded() throws Exception
	{
		// The fallback zip sits on the classpath next to MobileCore; renaming it hides it from
		// init, and the finally block restores it even if init throws, so later tests still find
		// it.
		File zip = new File( MobileCore.class.getResource( "fallback/preloader.zip" ).toURI() );
		File moved = new File( zip.getPath() + ".moved" );
		assertTrue( zip.renameTo( moved ) );
		try
		{
			initAndGetScreen();
		}
		finally
		{
			moved.renameTo( zip );
		}
		assertNull( PreloaderAnimation.preloadedAnimation );
	}

	@Test
	public void extractRefusesAnEntryOutsideTheFolder() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try ( ZipOutputStream zip = new ZipOutputStream( bytes ) )
		{
			// The entry name climbs one level, so it resolves to the folder's parent; the
			// canonical path check must throw before any byte is written there.
			zip.putNextEntry( new ZipEntry( "../outside.png" ) );
			zip.write( 1 );
		}

		assertThrows( IOException.class,
				() -> ZipExtractor.extract( new ByteArrayInputStream( bytes.toByteArray() ), folder.getPath() ) );
		assertFalse( new File( folder.getParentFile(), "outside.png" ).exists() );
	}

	@Test
	public void loadAnimationFlipsAndScalesToTheScreen() throws Exception
	{
		DisplayMetrics screen = initAndGetScreen();
		// A 2x1 bitmap, red on the left and blue on the right, shows both the flip and the
		// scaling.
		Bitmap redBlue = Bitmap.createBitmap( 2, 1, Bitmap.Config.ARGB_8888 );
		redBlue.setPixel( 0, 0, Color.RED );
		redBlue.setPixel( 1, 0, Color.BLUE );
		write( "a.png", redBlue );

		AnimationDrawable animation = PreloaderAnimation.loadAnimation( folder.getPath(), 20, true );

		Bitmap frame = frame( animation, 0 );
		// The expected 50 ms per frame matches 1000 / 20 for the second argument of 20.
		assertEquals( 50, animation.getDuration( 0 ) );
		// For a 2x1 frame the fit scale is min(width / 2, height), so the frame is min(width, 2 *
		// height) wide and half that tall; after the flip blue is on the left and red on the
		// right.
		assertEquals( Math.min( screen.widthPixels, screen.heightPixels * 2 ), frame.getWidth() );
		assertEquals( frame.getWidth() / 2, frame.getHeight() );
		assertEquals( Color.BLUE, frame.getPixel( 0, frame.getHeight() / 2 ) );
		assertEquals( Color.RED, frame.getPixel( frame.getWidth() - 1, frame.getHeight() / 2 ) );
	}

	private static DisplayMetrics initAndGetScreen()
	{
		Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
		// Init starts PreloadTask; idling the main looper delivers its result, so
		// preloadedAnimation is set or stays null before the test goes on.
		MobileCore.init( activity, "", MobileCore.LOG_TYPE.PRODUCTION );
		shadowOf( getMainLooper() ).idle();
		return activity.getResources().getDisplayMetrics();
	}

	private void write( String sName, Bitmap bitmap ) throws Exception
	{
		try ( FileOutputStream out = new FileOutputStream( new File( folder, sName ) ) )
		{
			bitmap.compress( Bitmap.CompressFormat.PNG, 100, out );
		}
	}

	private static Bitmap frame( AnimationDrawable animation, int nIndex )
	{
		return ( (BitmapDrawable) animation.getFrame( nIndex ) ).getBitmap();
	}

	private static View preloaderView( Dialog dialog )
	{
		ViewGroup content = dialog.findViewById( android.R.id.content );
		// The content frame's first child is the dialog's layout, and that layout's first child is
		// the preloader view whose type and background the tests check.
		return ( (ViewGroup) content.getChildAt( 0 ) ).getChildAt( 0 );
	}
}
