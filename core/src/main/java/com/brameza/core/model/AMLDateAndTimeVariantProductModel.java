/*
 * Variant carrying one non-localized Date attribute, read and written under the "dateAndTime"
 * qualifier through the generic item property accessors.
 */
package com.brameza.core.model;

import de.hybris.platform.variants.model.VariantProductModel;

import java.util.Date;

/**
 * Variant product that differs by date and time.
 */
public class AMLDateAndTimeVariantProductModel extends VariantProductModel
{
	public static final String _TYPECODE = "AMLDateAndTimeVariantProduct";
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
