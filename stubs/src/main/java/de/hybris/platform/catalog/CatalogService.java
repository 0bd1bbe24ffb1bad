/*
 * Stand-in of the commerce platform's catalog service: catalogs by id.
 */
package de.hybris.platform.catalog;

import de.hybris.platform.catalog.model.CatalogModel;

public interface CatalogService
{
	/** The catalog with the id; UnknownIdentifierException when there is none. */
	CatalogModel getCatalogForId(String id);
}
