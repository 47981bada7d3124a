/*
 * Robolectric tests of MainActivity as the game's host. Before each test an activity is built and
 * started, and the RelativeLayout under its content frame is kept. The tests check full-screen
 * mode, the game view beneath a banner pinned at top left, how SetWallPaper sizes the wallpaper,
 * that a missing asset sets none, and that showAds hides and shows the banner.
 */
package com.talbeto.TankMinecraft;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static {
		// Robolectric's JVM cannot load the device's libgdx.so, and GL never runs here.
		GdxNativesLoader.disableNativesLoading = true;
	}

	private MainActivity activity;
	private RelativeLayout layout;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The activity's content view is this RelativeLayout, the first child of the content
		// frame.
		layout = (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void startShowsFullScreenGameWithBannerAtTopLeft() {
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(2, layout.getChildCount());
		// The libgdx view is the first child and the banner the second, so the banner is laid over
		// the game.
		assertSame(((AndroidGraphics) activity.getGraphics()).getView(), layout.getChildAt(0));
		AdView adView = (AdView) layout.getChildAt(1);
		int[] rules = ((RelativeLayout.LayoutParams) adView.getLayoutParams()).getRules();
		// getRules is indexed by rule; TRUE means the banner is pinned to that parent edge.
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
		assertEquals(View.VISIBLE, adView.getVisibility());
	}

	@Test
	public void setWallPaperSetsTheAssetScaledToHeightByWidth() {
		activity.SetWallPaper("wall.png", 100, 50);

		// The wallpaper shadow keeps the last bitmap set for the system wallpaper, so the test
		// reads what MainActivity passed in.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// MainActivity calls createScaledBitmap(bitmap, height, width, true).
		assertEquals(50, wallpaper.getWidth());
		assertEquals(100, wallpaper.getHeight());
	}

	@Test
	public void setWallPaperWithAMissingAssetLeavesTheWallpaper() {
		activity.SetWallPaper("missing.png", 100, 50);

		// A null bitmap shows that no wallpaper was set, and the missing asset caused no exception
		// to reach the test.
		assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void showAdsHidesThenShowsTheBanner() {
		View adView = layout.getChildAt(1);

		activity.showAds(false);
		// The main looper is idled before each check, so the visibility is read only after queued
		// work has run.
		shadowOf(getMainLooper()).idle();
		assertEquals(View.GONE, adView.getVisibility());

		activity.showAds(true);
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, adView.getVisibility());
	}
}
