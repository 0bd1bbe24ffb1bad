/*
 * Persisted seasonal rate for a product referenced by its id string, with the period in which the
 * rate holds. Unlike the cost item, the date attribute names carry the rate prefix, so the dates
 * are read through getSeasonalBPRateStartDate and getSeasonalBPRateEndDate.
 */
package com.brameza.core.model;

import de.hybris.platform.core.model.ItemModel;

import java.util.Date;

/**
 * Business-point rate of a product for a season.
 */
public class SeasonalBusinessPointModel extends ItemModel
{
	public static final String _TYPECODE = "SeasonalBusinessPoint";
	public static final String PRODUCTID = "productId";
	public static final String SEASONALBPRATE = "seasonalBPRate";
	public static final String SEASONALBPRATESTARTDATE = "seasonalBPRateStartDate";
	public static final String SEASONALBPRATEENDDATE = "seasonalBPRateEndDate";

	public String getProductId()
	{
		return getProperty(PRODUCTID);
	}

	public void setProductId(final String value)
	{
		setProperty(PRODUCTID, value);
	}

	/**
	 * The rate is a boxed Double that may be null. No range and no date order is checked in this
	 * model.
	 */
	public Double getSeasonalBPRate()
	{
		return getProperty(SEASONALBPRATE);
	}

	public void setSeasonalBPRate(final Double value)
	{
		setProperty(SEASONALBPRATE, value);
	}

	public Date getSeasonalBPRateStartDate()
	{
		return getProperty(SEASONALBPRATESTARTDATE);
	}

	public void setSeasonalBPRateStartDate(final Date value)
	{
		setProperty(SEASONALBPRATESTARTDATE, value);
	}

	public Date getSeasonalBPRateEndDate()
	{
		return getProperty(SEASONALBPRATEENDDATE);
	}

	public void setSeasonalBPRateEndDate(final Date value)
	{
		setProperty(SEASONALBPRATEENDDATE, value);
	}
}
