/*
 * Extends a platform cron job with a report period: an Integer duration plus a from date and an
 * end date. They are plain model attributes, and these accessors check nothing between them.
 */
package com.brameza.core.model;

import de.hybris.platform.cronjob.model.CronJobModel;

import java.util.Date;

/**
 * Cron job of the programme's reports, with the period to report on.
 */
public class AMLCronJobModel extends CronJobModel
{
	public static final String _TYPECODE = "AMLCronJob";
	public static final String DURATION = "duration";
	public static final String FROMDATE = "fromDate";
	public static final String ENDDATE = "endDate";

	/**
	 * The duration is a boxed Integer, so a caller that unboxes it must handle null first.
	 */
	public Integer getDuration()
	{
		return getProperty(DURATION);
	}

	public void setDuration(final Integer value)
	{
		setProperty(DURATION, value);
	}

	public Date getFromDate()
	{
		return getProperty(FROMDATE);
	}

	public void setFromDate(final Date value)
	{
		setProperty(FROMDATE, value);
	}

	public Date getEndDate()
	{
		return getProperty(ENDDATE);
	}

	public void setEndDate(final Date value)
	{
		setProperty(ENDDATE, value);
	}
}
