/*
 * Stand-in of the commerce platform's generated model of the Discount type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.order.price;

import de.hybris.platform.core.model.ItemModel;

public class DiscountModel extends ItemModel
{
	public static final String _TYPECODE = "Discount";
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
