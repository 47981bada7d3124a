/*
 * Declares the kinds of report a Logger carries; only errors exist.
 */
package com.ironsource.mobilcore;

final class ReportConstants
{
	enum ReportType
	{
		REPORT_TYPE_ERROR
	}
}
