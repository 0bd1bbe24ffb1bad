/*
 * Stand-in of the commerce platform's catalog version service: a catalog's version by catalog id
 * and version name.
 */
package de.hybris.platform.catalog;

import de.hybris.platform.catalog.model.CatalogVersionModel;

public interface CatalogVersionService
{
	/** The version of the catalog; UnknownIdentifierException when the catalog or its version is unknown. */
	CatalogVersionModel getCatalogVersion(String catalogId, String catalogVersionName);
}
