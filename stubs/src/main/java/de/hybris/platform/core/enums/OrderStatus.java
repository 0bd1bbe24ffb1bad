/*
 * Stand-in of the commerce platform's generated enumeration OrderStatus: only the values
 * this project uses.
 */
package de.hybris.platform.core.enums;

import de.hybris.platform.core.HybrisEnumValue;

public enum OrderStatus implements HybrisEnumValue
{
	CANCELLED;

	@Override
	public String getType()
	{
		return getClass().getSimpleName();
	}

	@Override
	public String getCode()
	{
		return name();
	}
}
