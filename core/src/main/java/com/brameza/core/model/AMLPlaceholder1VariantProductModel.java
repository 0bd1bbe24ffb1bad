/*
 * Variant with a free option: a localized type name serving as the option's title and a localized
 * type value. Both are stored as strings under their own qualifiers.
 */
package com.brameza.core.model;

import de.hybris.platform.variants.model.VariantProductModel;

import java.util.Locale;

/**
 * Variant product with a free option: a localized option title (type name) and value.
 */
public class AMLPlaceholder1VariantProductModel extends VariantProductModel
{
	public static final String _TYPECODE = "AMLPlaceholder1VariantProduct";
	public static final String TYPENAME = "typeName";
	public static final String TYPEVALUE = "typeValue";

	public String getTypeName()
	{
		return getTypeName(null);
	}

	public String getTypeName(final Locale loc)
	{
		return getProperty(TYPENAME, loc);
	}

	public void setTypeName(final String value)
	{
		setTypeName(value, null);
	}

	public void setTypeName(final String value, final Locale loc)
	{
		setProperty(TYPENAME, loc, value);
	}

	/**
	 * Reads the value for the null locale. Name and value are separate attributes, so a caller
	 * wanting a matching pair should read both with the same locale.
	 */
	public String getTypeValue()
	{
		return getTypeValue(null);
	}

	public String getTypeValue(final Locale loc)
	{
		return getProperty(TYPEVALUE, loc);
	}

	public void setTypeValue(final String value)
	{
		setTypeValue(value, null);
	}

	public void setTypeValue(final String value, final Locale loc)
	{
		setProperty(TYPEVALUE, loc, value);
	}
}
