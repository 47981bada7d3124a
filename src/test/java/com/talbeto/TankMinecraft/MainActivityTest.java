package com.talbeto.TankMinecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.google.android.gms.ads.AdView;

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

	@Test
	public void startShowsFullScreenGameWithBannerAtTopLeft() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		RelativeLayout layout = (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, layout.getChildCount());
		AdView adView = (AdView) layout.getChildAt(1);
		int[] rules = ((RelativeLayout.LayoutParams) adView.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
		assertEquals(View.VISIBLE, adView.getVisibility());
	}
}
