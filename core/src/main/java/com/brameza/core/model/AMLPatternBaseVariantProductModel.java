package com.brameza.core.model;

import de.hybris.platform.variants.model.VariantProductModel;

import java.util.Locale;

/**
 * Middle level of a two-level pattern variant: carries the pattern that its leaf variants share.
 */
public class AMLPatternBaseVariantProductModel extends VariantProductModel
{
	public static final String _TYPECODE = "AMLPatternBaseVariantProduct";
	public static final String PATTERN = "pattern";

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
}
