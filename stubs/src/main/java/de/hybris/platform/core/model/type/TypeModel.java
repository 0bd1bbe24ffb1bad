/*
 * Stand-in of the commerce platform's generated model of the Type type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.type;

import de.hybris.platform.core.model.ItemModel;

public class TypeModel extends ItemModel
{
	public static final String _TYPECODE = "Type";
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
