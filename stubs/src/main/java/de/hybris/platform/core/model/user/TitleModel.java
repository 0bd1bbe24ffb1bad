/*
 * Stand-in of the commerce platform's generated model of the Title type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.user;

import de.hybris.platform.core.model.ItemModel;

import java.util.Locale;

public class TitleModel extends ItemModel
{
	public static final String _TYPECODE = "Title";
	public static final String NAME = "name";

	public String getName()
	{
		return getName(null);
	}

	public String getName(final Locale loc)
	{
		return getProperty(NAME, loc);
	}

	public void setName(final String value)
	{
		setName(value, null);
	}

	public void setName(final String value, final Locale loc)
	{
		setProperty(NAME, loc, value);
	}
}
