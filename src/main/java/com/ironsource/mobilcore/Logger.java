/*
 * Builds an error report by chained calls, starting from a report type and adding an optional
 * message and exception, then writes it with send() to the device log. A report sent without
 * withMessage prints its type followed by an empty message.
 */
package com.ironsource.mobilcore;

import android.util.Log;

/**
 * A report of the SDK, written to the device log when sent.
 */
final class Logger
{
	private final ReportConstants.ReportType type;
	private String message = "";
	private Exception exception;

	private Logger( ReportConstants.ReportType type )
	{
		this.type = type;
	}

	static Logger newReport( ReportConstants.ReportType type )
	{
		return new Logger( type );
	}

	Logger withException( Exception e )
	{
		exception = e;
		return this;
	}

	Logger withMessage( String sMessage )
	{
		message = sMessage;
		return this;
	}

	void send()
	{
		Log.e( "MobileCore", type + " | " + message, exception );
	}
}
