/*
 * Bonus earn-miles rate limited to a customer segment, held as a CustomerListModel, and to a start
 * and end date. The category, product and store bonus types extend it with the item that the bonus
 * applies to.
 */
package com.brameza.core.model;

import com.brameza.core.model.basemiles.AbstractBaseMilesModel;
import de.hybris.platform.commerceservices.model.CustomerListModel;

import java.util.Date;

/**
 * Bonus earn-miles rate for a customer segment in a period.
 */
public class BonusBaseMilesModel extends AbstractBaseMilesModel
{
	public static final String _TYPECODE = "BonusBaseMiles";
	public static final String SEGMENT = "segment";
	public static final String STARTDATE = "startDate";
	public static final String ENDDATE = "endDate";

	public CustomerListModel getSegment()
	{
		return getProperty(SEGMENT);
	}

	public void setSegment(final CustomerListModel value)
	{
		setProperty(SEGMENT, value);
	}

	/**
	 * Start and end dates are stored independently, and nothing here checks that the start comes
	 * before the end.
	 */
	public Date getStartDate()
	{
		return getProperty(STARTDATE);
	}

	public void setStartDate(final Date value)
	{
		setProperty(STARTDATE, value);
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
