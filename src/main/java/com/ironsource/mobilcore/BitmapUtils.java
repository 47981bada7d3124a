/*
 * Helpers that size bitmaps against the display metrics of the given context. One picks a
 * power-of-two sample size before decoding, one mirrors a bitmap left to right, one scales it to
 * fit the screen with its ratio kept, and one sets a view's background.
 */
package com.ironsource.mobilcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

final class BitmapUtils
{
	/**
	 * Sets the largest power of two as inSampleSize that still decodes the image
	 * at least as large as the screen.
	 */
	static void calculateInSampleSize( Context context, BitmapFactory.Options options )
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int nSampleSize = 1;
		// The loop doubles the sample size while the next halving still covers the screen in both
		// directions; for a 4000x2000 image on a 1000x500 screen it tries 2 and 4, stops at 8 (500
		// < 1000) and sets 4.
		while ( options.outWidth / ( nSampleSize * 2 ) >= metrics.widthPixels
				&& options.outHeight / ( nSampleSize * 2 ) >= metrics.heightPixels )
			nSampleSize *= 2;

		options.inSampleSize = nSampleSize;
	}

	static Bitmap flipHorizontally( Bitmap bitmap )
	{
		Matrix matrix = new Matrix();
		// A negative x scale mirrors the bitmap around its left edge; createBitmap then returns
		// the mirrored copy at the same size.
		matrix.preScale( -1, 1 );
		return Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
	}

	/**
	 * Scales the bitmap to fit the screen, keeping its ratio.
	 */
	static Bitmap scaleToScreen( Context context, Bitmap bitmap )
	{
		if ( bitmap == null )
			return null;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Taking the smaller ratio makes the bitmap fit both directions: a 2x1 bitmap on a
		// 1080x1920 screen gives min(540, 1920) = 540, so 1080x540.
		float fScale = Math.min( (float) metrics.widthPixels / bitmap.getWidth(),
								 (float) metrics.heightPixels / bitmap.getHeight() );
		return Bitmap.createScaledBitmap( bitmap, Math.round( bitmap.getWidth() * fScale ),
										  Math.round( bitmap.getHeight() * fScale ), true );
	}

	static void setBackgroundDrawable( View view, Drawable drawable )
	{
		view.setBackground( drawable );
	}
}
