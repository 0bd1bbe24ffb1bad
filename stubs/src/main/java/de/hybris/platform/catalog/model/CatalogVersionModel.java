/*
 * Stand-in of the commerce platform's generated model of the CatalogVersion type: only the
 * attributes this project uses.
 */
package de.hybris.platform.catalog.model;

import de.hybris.platform.core.model.ItemModel;

public class CatalogVersionModel extends ItemModel
{
	public static final String _TYPECODE = "CatalogVersion";
	public static final String VERSION = "version";
	public static final String CATALOG = "catalog";

	public String getVersion()
	{
		return getProperty(VERSION);
	}

	public void setVersion(final String value)
	{
		setProperty(VERSION, value);
	}

	public CatalogModel getCatalog()
	{
		return getProperty(CATALOG);
	}

	public void setCatalog(final CatalogModel value)
	{
		setProperty(CATALOG, value);
	}
}
