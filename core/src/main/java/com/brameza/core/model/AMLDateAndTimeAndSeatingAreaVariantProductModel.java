/*
 * Leaf variant keyed by a date-and-time and a localized seating area. The date is not localized
 * and is read by its qualifier alone, while the seating area has locale overloads.
 */
package com.brameza.core.model;

import de.hybris.platform.variants.model.VariantProductModel;

import java.util.Date;
import java.util.Locale;

/**
 * Leaf variant under a date-and-time middle level that differs by seating area.
 */
public class AMLDateAndTimeAndSeatingAreaVariantProductModel extends VariantProductModel
{
	public static final String _TYPECODE = "AMLDateAndTimeAndSeatingAreaVariantProduct";
	public static final String DATEANDTIME = "dateAndTime";
	public static final String SEATINGAREA = "seatingArea";

	public Date getDateAndTime()
	{
		return getProperty(DATEANDTIME);
	}

	public void setDateAndTime(final Date value)
	{
		setProperty(DATEANDTIME, value);
	}

	/**
	 * The no-argument form passes null through, so it ends as getProperty(SEATINGAREA, null), as
	 * the other localized getters here do.
	 */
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
