/*
 * Variant keyed by one localized seating-area string. The no-locale getter and setter forward a
 * null locale to the locale-taking pair, which reads or writes the SEATINGAREA attribute.
 */
package com.brameza.core.model;

import de.hybris.platform.variants.model.VariantProductModel;

import java.util.Locale;

/**
 * Variant product that differs by seating area.
 */
public class AMLSeatingAreaVariantProductModel extends VariantProductModel
{
	public static final String _TYPECODE = "AMLSeatingAreaVariantProduct";
	public static final String SEATINGAREA = "seatingArea";

	public String getSeatingArea()
	{
		return getSeatingArea(null);
	}

	public String getSeatingArea(final Locale loc)
	{
		return getProperty(SEATINGAREA, loc);
	}

	public void setSeatingArea(final String value)
	{
		setSeatingArea(value, null);
	}

	public void setSeatingArea(final String value, final Locale loc)
	{
		setProperty(SEATINGAREA, loc, value);
	}
}
