package com.brameza.core.enums;

import de.hybris.platform.core.HybrisEnumValue;

/**
 * How a redemption letter or an eVoucher reaches the member: mapped by the partner or committed.
 */
public enum SubCollectionMethod implements HybrisEnumValue
{
	MAPPING,
	COMMITMENT;

	@Override
	public String getType()
	{
		return SubCollectionMethod.class.getSimpleName();
	}

	@Override
	public String getCode()
	{
		return name();
	}
}
