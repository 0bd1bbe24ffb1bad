/*
 * Stand-in of the commerce platform's generated model of the CatalogUnawareMedia type: only the
 * attributes this project uses.
 */
package de.hybris.platform.catalog.model;

import de.hybris.platform.core.model.media.MediaModel;

public class CatalogUnawareMediaModel extends MediaModel
{
	public static final String _TYPECODE = "CatalogUnawareMedia";
}
