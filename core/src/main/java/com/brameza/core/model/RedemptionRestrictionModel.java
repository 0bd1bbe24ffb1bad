/*
 * Base type of the redemption limits: it names a product by its code string and sets a period
 * between a start date and an end date. The quantity and times restriction subtypes each add their
 * own limit on top of these attributes.
 */
package com.brameza.core.model;

import de.hybris.platform.core.model.ItemModel;

import java.util.Date;

/**
 * Restriction on redeeming a product in a period.
 */
public class RedemptionRestrictionModel extends ItemModel
{
	public static final String _TYPECODE = "RedemptionRestriction";
	public static final String PRODUCTCODE = "productCode";
	public static final String STARTDATE = "startDate";
	public static final String ENDDATE = "endDate";

	public String getProductCode()
	{
		return getProperty(PRODUCTCODE);
	}

	public void setProductCode(final String value)
	{
		setProperty(PRODUCTCODE, value);
	}

	/**
	 * Start and end are plain dates, and no order between them is checked in this model.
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
