/*
 * Stand-in of the commerce platform's generated enumeration SavedValueEntryType: only the values
 * this project uses.
 */
package de.hybris.platform.core.enums;

import de.hybris.platform.core.HybrisEnumValue;

public enum SavedValueEntryType implements HybrisEnumValue
{
	CREATED, CHANGED;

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
