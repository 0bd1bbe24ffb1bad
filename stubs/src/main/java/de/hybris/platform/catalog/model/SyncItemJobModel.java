/*
 * Stand-in of the commerce platform's generated model of the SyncItemJob type: only the
 * attributes this project uses.
 */
package de.hybris.platform.catalog.model;

import de.hybris.platform.core.model.ItemModel;

public class SyncItemJobModel extends ItemModel
{
	public static final String _TYPECODE = "SyncItemJob";
	public static final String TARGETVERSION = "targetVersion";

	public CatalogVersionModel getTargetVersion()
	{
		return getProperty(TARGETVERSION);
	}

	public void setTargetVersion(final CatalogVersionModel value)
	{
		setProperty(TARGETVERSION, value);
	}
}
