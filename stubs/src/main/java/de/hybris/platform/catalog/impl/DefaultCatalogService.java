/*
 * Stand-in of the commerce platform's catalog service: searches the kept catalogs by example.
 */
package de.hybris.platform.catalog.impl;

import de.hybris.platform.catalog.CatalogService;
import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.servicelayer.exceptions.AmbiguousIdentifierException;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;
import de.hybris.platform.servicelayer.search.impl.DefaultFlexibleSearchService;

import java.util.List;

public class DefaultCatalogService implements CatalogService
{
	private FlexibleSearchService flexibleSearchService;

	/**
	 * This stub does not check the id for null, unlike the platform service, which rejects a null
	 * id with an IllegalArgumentException.
	 */
	@Override
	public CatalogModel getCatalogForId(final String id)
	{
		final CatalogModel example = new CatalogModel();
		example.setId(id);
		final List<CatalogModel> found = flexibleSearchService.getModelsByExample(example);
		return DefaultFlexibleSearchService.single(found,
				() -> new UnknownIdentifierException("Catalog with id '" + id + "' not found"),
				() -> new AmbiguousIdentifierException("Catalog id '" + id + "' is not unique, " + found.size() + " catalogs found"));
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
