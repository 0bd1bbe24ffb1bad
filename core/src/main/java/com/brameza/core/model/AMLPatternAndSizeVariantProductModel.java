/*
 * Leaf variant with localized pattern and size strings. The no-locale accessors forward a null
 * locale to the locale-taking ones, which read or write under the PATTERN and SIZE qualifiers.
 */
package com.brameza.core.model;

import de.hybris.platform.variants.model.VariantProductModel;

import java.util.Locale;

/**
 * Leaf variant under a pattern middle level that differs by size.
 */
public class AMLPatternAndSizeVariantProductModel extends VariantProductModel
{
	public static final String _TYPECODE = "AMLPatternAndSizeVariantProduct";
	public static final String PATTERN = "pattern";
	public static final String SIZE = "size";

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

	public String getSize()
	{
		return getSize(null);
	}

	public String getSize(final Locale loc)
	{
		return getProperty(SIZE, loc);
	}

	/**
	 * This writes only through setSize(value, null); to set other languages, call the two-argument
	 * form once for each locale.
	 */
	public void setSize(final String value)
	{
		setSize(value, null);
	}

	public void setSize(final String value, final Locale loc)
	{
		setProperty(SIZE, loc, value);
	}
}
