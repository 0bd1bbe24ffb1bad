package com.brameza.core.enums;

import de.hybris.platform.core.HybrisEnumValue;

/**
 * Kind of member group that a discount is given to.
 */
public enum MemberGroupType implements HybrisEnumValue
{
	TIER,
	SEGMENT;

	@Override
	public String getType()
	{
		return MemberGroupType.class.getSimpleName();
	}

	@Override
	public String getCode()
	{
		return name();
	}
}
