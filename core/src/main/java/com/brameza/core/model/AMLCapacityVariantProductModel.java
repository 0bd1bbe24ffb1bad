/*
 * Variant product with one localized capacity attribute; the overloads without a locale pass null
 * to the localized ones, which read and write the property under the key "capacity".
 */
package com.brameza.core.model;

import de.hybris.platform.variants.model.VariantProductModel;

import java.util.Locale;

/**
 * Variant product that differs by capacity.
 */
public class AMLCapacityVariantProductModel extends VariantProductModel
{
	/**
	 * Type code and attribute key under which the platform knows this model.
	 */
	public static final String _TYPECODE = "AMLCapacityVariantProduct";
	public static final String CAPACITY = "capacity";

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
