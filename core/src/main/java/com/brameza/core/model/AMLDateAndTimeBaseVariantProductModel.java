package com.brameza.core.model;

import de.hybris.platform.variants.model.VariantProductModel;

import java.util.Date;

/**
 * Middle level of a date-and-seating variant: carries the date that its leaf variants share.
 */
public class AMLDateAndTimeBaseVariantProductModel extends VariantProductModel
{
	public static final String _TYPECODE = "AMLDateAndTimeBaseVariantProduct";
	public static final String DATEANDTIME = "dateAndTime";

	public Date getDateAndTime()
	{
		return getProperty(DATEANDTIME);
	}

	public void setDateAndTime(final Date value)
	{
		setProperty(DATEANDTIME, value);
	}
}
