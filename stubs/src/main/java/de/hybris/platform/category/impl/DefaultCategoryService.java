/*
 * Stand-in of the commerce platform's category service: searches the kept categories by example.
 */
package de.hybris.platform.category.impl;

import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.category.CategoryService;
import de.hybris.platform.category.model.CategoryModel;
import de.hybris.platform.servicelayer.exceptions.AmbiguousIdentifierException;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;
import de.hybris.platform.servicelayer.search.impl.DefaultFlexibleSearchService;

import java.util.Collection;

public class DefaultCategoryService implements CategoryService
{
	private FlexibleSearchService flexibleSearchService;

	/**
	 * This stub checks neither argument for null, unlike the platform service, which rejects a
	 * null one with an IllegalArgumentException.
	 */
	@Override
	public CategoryModel getCategoryForCode(final CatalogVersionModel catalogVersion, final String code)
	{
		final CategoryModel example = new CategoryModel();
		example.setCatalogVersion(catalogVersion);
		example.setCode(code);
		return DefaultFlexibleSearchService.single(flexibleSearchService.getModelsByExample(example),
				() -> new UnknownIdentifierException("Category with code '" + code + "' not found in " + catalogVersion),
				() -> new AmbiguousIdentifierException("Category code '" + code + "' is not unique in " + catalogVersion));
	}

	@Override
	public Collection<CategoryModel> getCategoriesForCode(final String code)
	{
		final CategoryModel example = new CategoryModel();
		example.setCode(code);
		return flexibleSearchService.getModelsByExample(example);
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
