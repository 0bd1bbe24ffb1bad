package com.brameza.core.util;

import java.util.Date;


/**
 * Date helpers.
 */
public final class BrameZaDateUtils
{
	private BrameZaDateUtils()
	{
	}

	/**
	 * Tells whether the periods [start1, end1] and [start2, end2] share a moment; the ends belong to the periods.
	 *
	 * @return TRUE when they overlap, FALSE when not, null when a date is missing
	 */
	public static Boolean checkTimesHasOverlap(final Date start1, final Date end1, final Date start2, final Date end2)
	{
		if (start1 == null || end1 == null || start2 == null || end2 == null)
		{
			return null;
		}
		return Boolean.valueOf(!start1.after(end2) && !start2.after(end1));
	}
}
