/*
 * Stand-in of the commerce platform's generated enumeration InStockStatus: only the values
 * this project uses.
 */
package de.hybris.platform.basecommerce.enums;

import de.hybris.platform.core.HybrisEnumValue;

public enum InStockStatus implements HybrisEnumValue
{
	NOTSPECIFIED;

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
