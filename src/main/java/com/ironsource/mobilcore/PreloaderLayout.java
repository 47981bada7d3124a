package com.ironsource.mobilcore;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The full-screen layout of the preloader dialog.
 */
final class PreloaderLayout extends RelativeLayout
{
	/**
	 * Behaves as a plain RelativeLayout; only the type is its own.
	 */
	PreloaderLayout( Context context )
	{
		super( context );
	}
}
