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
import de.hybris.platform.servicelayer.search.impl.DefaultFlexibleSearchService;

public class DefaultCatalogVersionService implements CatalogVersionService
{
	private FlexibleSearchService flexibleSearchService;
	private CatalogService catalogService;

	/**
	 * This stub checks neither argument for null, unlike the platform service, which rejects a
	 * null one with an IllegalArgumentException.
	 */
	@Override
	public CatalogVersionModel getCatalogVersion(final String catalogId, final String catalogVersionName)
	{
		final CatalogModel catalog = catalogService.getCatalogForId(catalogId);
		final CatalogVersionModel example = new CatalogVersionModel();
		example.setCatalog(catalog);
		example.setVersion(catalogVersionName);
		return DefaultFlexibleSearchService.single(flexibleSearchService.getModelsByExample(example),
				() -> new UnknownIdentifierException("Catalog version '" + catalogId + ":" + catalogVersionName + "' not found"),
				() -> new AmbiguousIdentifierException("Catalog version '" + catalogId + ":" + catalogVersionName + "' is not unique"));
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
