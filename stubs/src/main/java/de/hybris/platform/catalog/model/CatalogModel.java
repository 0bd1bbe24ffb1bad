/*
 * Stand-in of the commerce platform's generated model of the Catalog type: only the
 * attributes this project uses.
 */
package de.hybris.platform.catalog.model;

import de.hybris.platform.core.model.ItemModel;

public class CatalogModel extends ItemModel
{
	public static final String _TYPECODE = "Catalog";
	public static final String ID = "id";
	public static final String ACTIVECATALOGVERSION = "activeCatalogVersion";

	public String getId()
	{
		return getProperty(ID);
	}

	public void setId(final String value)
	{
		setProperty(ID, value);
	}

	public CatalogVersionModel getActiveCatalogVersion()
	{
		return getProperty(ACTIVECATALOGVERSION);
	}

	public void setActiveCatalogVersion(final CatalogVersionModel value)
	{
		setProperty(ACTIVECATALOGVERSION, value);
	}
}
