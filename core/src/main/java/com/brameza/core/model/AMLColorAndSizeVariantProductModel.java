/*
 * Variant product with a localized colour and size and an unlocalized hex code. Each getter and
 * setter without a locale passes null to the localized overload, which reads or writes the
 * property under the matching key constant; the hex code has one value for all languages.
 */
package com.brameza.core.model;

import de.hybris.platform.variants.model.VariantProductModel;

import java.util.Locale;

/**
 * Leaf variant under a colour middle level that differs by size.
 */
public class AMLColorAndSizeVariantProductModel extends VariantProductModel
{
	/**
	 * Type code and attribute keys; the getters and setters use the same keys for reading and
	 * writing.
	 */
	public static final String _TYPECODE = "AMLColorAndSizeVariantProduct";
	public static final String COLOR = "color";
	public static final String HEXCODE = "hexCode";
	public static final String SIZE = "size";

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

	public String getHexCode()
	{
		return getProperty(HEXCODE);
	}

	public void setHexCode(final String value)
	{
		setProperty(HEXCODE, value);
	}

	/**
	 * The size works like the colour: a plain and a localized getter and setter on the key "size".
	 */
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
