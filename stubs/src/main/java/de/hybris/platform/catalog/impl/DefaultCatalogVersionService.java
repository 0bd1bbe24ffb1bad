/*
 * Stand-in of the commerce platform's catalog version service: finds the catalog by id, then its
 * version by example among the kept catalog versions.
 */
package de.hybris.platform.catalog.impl;

import de.hybris.platform.catalog.CatalogService;
import de.hybris.platform.catalog.CatalogVersionService;
import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.servicelayer.exceptions.AmbiguousIdentifierException;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.List;

public class DefaultCatalogVersionService implements CatalogVersionService
{
	private FlexibleSearchService flexibleSearchService;
	private CatalogService catalogService;

	@Override
	public CatalogVersionModel getCatalogVersion(final String catalogId, final String catalogVersionName)
	{
		final CatalogModel catalog = catalogService.getCatalogForId(catalogId);
		final CatalogVersionModel example = new CatalogVersionModel();
		example.setCatalog(catalog);
		example.setVersion(catalogVersionName);
		final List<CatalogVersionModel> found = flexibleSearchService.getModelsByExample(example);
		if (found.isEmpty())
		{
			throw new UnknownIdentifierException("Catalog version '" + catalogId + ":" + catalogVersionName + "' not found");
		}
		if (found.size() > 1)
		{
			throw new AmbiguousIdentifierException("Catalog version '" + catalogId + ":" + catalogVersionName + "' is not unique");
		}
		return found.get(0);
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}

	public void setCatalogService(final CatalogService catalogService)
	{
		this.catalogService = catalogService;
	}
}
