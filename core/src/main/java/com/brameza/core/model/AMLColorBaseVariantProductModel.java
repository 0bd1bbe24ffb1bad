/*
 * Variant product with a localized colour, an unlocalized hex code and a Boolean flag under the
 * key "isDefualtIcon". The colour getter and setter without a locale pass null to the localized
 * overload; the hex code and the flag are read and written with no locale.
 */
package com.brameza.core.model;

import de.hybris.platform.variants.model.VariantProductModel;

import java.util.Locale;

/**
 * Middle level of a two-level colour variant: carries the colour that its leaf variants share.
 */
public class AMLColorBaseVariantProductModel extends VariantProductModel
{
	public static final String _TYPECODE = "AMLColorBaseVariantProduct";
	public static final String COLOR = "color";
	public static final String HEXCODE = "hexCode";
	/**
	 * The key is spelled as the attribute is stored; the getter and setter use this exact
	 * spelling.
	 */
	public static final String ISDEFUALTICON = "isDefualtIcon";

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
	 * A Boolean object, so the getter may return null when the flag was never set.
	 */
	public Boolean getIsDefualtIcon()
	{
		return getProperty(ISDEFUALTICON);
	}

	public void setIsDefualtIcon(final Boolean value)
	{
		setProperty(ISDEFUALTICON, value);
	}
}
