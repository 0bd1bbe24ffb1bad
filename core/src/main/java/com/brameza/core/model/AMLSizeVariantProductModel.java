/*
 * Variant keyed by one localized size string stored under the SIZE qualifier. The one-argument
 * accessors pass a null locale on to the two-argument ones.
 */
package com.brameza.core.model;

import de.hybris.platform.variants.model.VariantProductModel;

import java.util.Locale;

/**
 * Variant product that differs by size.
 */
public class AMLSizeVariantProductModel extends VariantProductModel
{
	public static final String _TYPECODE = "AMLSizeVariantProduct";
	public static final String SIZE = "size";

	public String getSize()
	{
		return getSize(null);
	}

	public String getSize(final Locale loc)
	{
		return getProperty(SIZE, loc);
	}

	public void setSize(final String value)
	{
		setSize(value, null);
	}

	public void setSize(final String value, final Locale loc)
	{
		setProperty(SIZE, loc, value);
	}
}
