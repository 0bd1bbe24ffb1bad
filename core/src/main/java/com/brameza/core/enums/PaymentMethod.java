package com.brameza.core.enums;

import de.hybris.platform.core.HybrisEnumValue;

/**
 * How a member pays for a product.
 */
public enum PaymentMethod implements HybrisEnumValue
{
	MILES,
	MILESPLUSCASH;

	@Override
	public String getType()
	{
		return PaymentMethod.class.getSimpleName();
	}

	@Override
	public String getCode()
	{
		return name();
	}
}
