/*
 * Leaf variant with two localized string attributes, pattern and capacity. For each, the no-locale
 * accessors forward null to the locale-taking pair, and only that pair touches the stored
 * property.
 */
package com.brameza.core.model;

import de.hybris.platform.variants.model.VariantProductModel;

import java.util.Locale;

/**
 * Leaf variant under a pattern middle level that differs by capacity.
 */
public class AMLPatternAndCapacityVariantProductModel extends VariantProductModel
{
	public static final String _TYPECODE = "AMLPatternAndCapacityVariantProduct";
	public static final String PATTERN = "pattern";
	public static final String CAPACITY = "capacity";

	public String getPattern()
	{
		return getPattern(null);
	}

	public String getPattern(final Locale loc)
	{
		return getProperty(PATTERN, loc);
	}

	public void setPattern(final String value)
	{
		setPattern(value, null);
	}

	public void setPattern(final String value, final Locale loc)
	{
		setProperty(PATTERN, loc, value);
	}

	/**
	 * Capacity is kept as a localized String, not a number, so any arithmetic or numeric
	 * comparison needs parsing by the caller.
	 */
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
