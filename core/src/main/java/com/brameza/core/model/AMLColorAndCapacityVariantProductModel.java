/*
 * Variant product with a localized colour and capacity and an unlocalized hex code. Each getter
 * and setter without a locale passes null to the localized overload, which reads or writes the
 * property under the matching key constant; the hex code is read and written with no locale at
 * all.
 */
package com.brameza.core.model;

import de.hybris.platform.variants.model.VariantProductModel;

import java.util.Locale;

/**
 * Leaf variant under a colour middle level that differs by capacity.
 */
public class AMLColorAndCapacityVariantProductModel extends VariantProductModel
{
	/**
	 * Type code and attribute keys; the getters and setters use the same keys for reading and
	 * writing.
	 */
	public static final String _TYPECODE = "AMLColorAndCapacityVariantProduct";
	public static final String COLOR = "color";
	public static final String HEXCODE = "hexCode";
	public static final String CAPACITY = "capacity";

	public String getColor()
	{
		return getColor(null);
	}

	public String getColor(final Locale loc)
	{
		return getProperty(COLOR, loc);
	}

	public void setColor(final String value)
	{
		setColor(value, null);
	}

	public void setColor(final String value, final Locale loc)
	{
		setProperty(COLOR, loc, value);
	}

	/**
	 * The hex code is not localized, so it has a single value for all languages.
	 */
	public String getHexCode()
	{
		return getProperty(HEXCODE);
	}

	public void setHexCode(final String value)
	{
		setProperty(HEXCODE, value);
	}

	public String getCapacity()
	{
		return getCapacity(null);
	}

	public String getCapacity(final Locale loc)
	{
		return getProperty(CAPACITY, loc);
	}

	public void setCapacity(final String value)
	{
		setCapacity(value, null);
	}

	public void setCapacity(final String value, final Locale loc)
	{
		setProperty(CAPACITY, loc, value);
	}
}
