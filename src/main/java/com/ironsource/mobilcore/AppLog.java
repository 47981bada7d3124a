/*
 * Writes a debug line to the device log under the MobileCore tag, prefixed by the numeric code.
 */
package com.ironsource.mobilcore;

import android.util.Log;

final class AppLog
{
	static void log( String sMessage, int nCode )
	{
		Log.d( "MobileCore", nCode + " | " + sMessage );
	}
}
