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
import de.hybris.platform.servicelayer.search.impl.DefaultFlexibleSearchService;

public class DefaultProductService implements ProductService
{
	private FlexibleSearchService flexibleSearchService;

	@Override
	public ProductModel getProductForCode(final CatalogVersionModel catalogVersion, final String code)
	{
		final ProductModel example = new ProductModel();
		example.setCatalogVersion(catalogVersion);
		example.setCode(code);
		return DefaultFlexibleSearchService.single(flexibleSearchService.getModelsByExample(example),
				() -> new UnknownIdentifierException("Product with code '" + code + "' not found in " + catalogVersion),
				() -> new AmbiguousIdentifierException("Product code '" + code + "' is not unique in " + catalogVersion));
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
