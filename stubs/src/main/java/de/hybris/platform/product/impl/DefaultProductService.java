/*
 * Stand-in of the commerce platform's product service: searches the kept products by example.
 */
package de.hybris.platform.product.impl;

import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.product.ProductService;
import de.hybris.platform.servicelayer.exceptions.AmbiguousIdentifierException;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.List;

public class DefaultProductService implements ProductService
{
	private FlexibleSearchService flexibleSearchService;

	@Override
	public ProductModel getProductForCode(final CatalogVersionModel catalogVersion, final String code)
	{
		final ProductModel example = new ProductModel();
		example.setCatalogVersion(catalogVersion);
		example.setCode(code);
		final List<ProductModel> found = flexibleSearchService.getModelsByExample(example);
		if (found.isEmpty())
		{
			throw new UnknownIdentifierException("Product with code '" + code + "' not found in " + catalogVersion);
		}
		if (found.size() > 1)
		{
			throw new AmbiguousIdentifierException("Product code '" + code + "' is not unique in " + catalogVersion);
		}
		return found.get(0);
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
