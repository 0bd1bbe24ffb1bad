/*
 * Stand-in of the commerce platform's generated model of the Unit type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.product;

import de.hybris.platform.core.model.ItemModel;

public class UnitModel extends ItemModel
{
	public static final String _TYPECODE = "Unit";
	public static final String CODE = "code";

	public String getCode()
	{
		return getProperty(CODE);
	}

	public void setCode(final String value)
	{
		setProperty(CODE, value);
	}
}
