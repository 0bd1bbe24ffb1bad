/*
 * Values of the group-A product tag; getCode gives the constant's name and getType the enum's
 * simple class name.
 */
package com.brameza.core.enums;

import de.hybris.platform.core.HybrisEnumValue;

/**
 * Product tag of group A.
 */
public enum ProductTageGroupA implements HybrisEnumValue
{
	NEW,
	HOT,
	LIMITED;

	@Override
	public String getType()
	{
		return ProductTageGroupA.class.getSimpleName();
	}

	@Override
	public String getCode()
	{
		return name();
	}
}
