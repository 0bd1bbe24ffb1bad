/*
 * Stand-in of the commerce platform's generated model of the C2LItem type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.c2l;

import de.hybris.platform.core.model.ItemModel;

public class C2LItemModel extends ItemModel
{
	public static final String _TYPECODE = "C2LItem";
	public static final String ISOCODE = "isocode";

	public String getIsocode()
	{
		return getProperty(ISOCODE);
	}

	public void setIsocode(final String value)
	{
		setProperty(ISOCODE, value);
	}
}
