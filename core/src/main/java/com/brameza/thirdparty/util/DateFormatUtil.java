package com.brameza.thirdparty.util;

import java.text.SimpleDateFormat;
import java.util.Date;


/**
 * Formats dates as text.
 */
public final class DateFormatUtil
{
	private DateFormatUtil()
	{
	}

	/**
	 * @return the date in the {@link SimpleDateFormat} pattern, or null for a null date
	 */
	public static String format(final Date date, final String pattern)
	{
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}
}
