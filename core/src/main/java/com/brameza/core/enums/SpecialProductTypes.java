package com.brameza.core.enums;

import de.hybris.platform.core.HybrisEnumValue;

/**
 * Kind of a special product that needs extra care.
 */
public enum SpecialProductTypes implements HybrisEnumValue
{
	ALCOHOLIC,
	ELECTRONIC;

	@Override
	public String getType()
	{
		return SpecialProductTypes.class.getSimpleName();
	}

	@Override
	public String getCode()
	{
		return name();
	}
}
