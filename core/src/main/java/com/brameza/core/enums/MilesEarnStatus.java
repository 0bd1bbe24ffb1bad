package com.brameza.core.enums;

import de.hybris.platform.core.HybrisEnumValue;

/**
 * Status of miles that a member earns with a redemption.
 */
public enum MilesEarnStatus implements HybrisEnumValue
{
	CREATED,
	PENDING,
	SUBMITFAIL,
	CANCELLED;

	@Override
	public String getType()
	{
		return MilesEarnStatus.class.getSimpleName();
	}

	@Override
	public String getCode()
	{
		return name();
	}
}
