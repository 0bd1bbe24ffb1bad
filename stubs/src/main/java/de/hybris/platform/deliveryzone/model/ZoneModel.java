/*
 * Stand-in of the commerce platform's generated model of the Zone type: only the
 * attributes this project uses.
 */
package de.hybris.platform.deliveryzone.model;

import de.hybris.platform.core.model.ItemModel;

public class ZoneModel extends ItemModel
{
	public static final String _TYPECODE = "Zone";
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
