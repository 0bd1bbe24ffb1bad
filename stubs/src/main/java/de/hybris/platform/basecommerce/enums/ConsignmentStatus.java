/*
 * Stand-in of the commerce platform's generated enumeration ConsignmentStatus: only the values
 * this project uses.
 */
package de.hybris.platform.basecommerce.enums;

import de.hybris.platform.core.HybrisEnumValue;

public enum ConsignmentStatus implements HybrisEnumValue
{
	CREATED, CREATED_ON_HOLD, WAITING, DELIVERING, SHIPPED, EVOUCHER_SENT, CANCELLED, AUTO_CANCELLED;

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
