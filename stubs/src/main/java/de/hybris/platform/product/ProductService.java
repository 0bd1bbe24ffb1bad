/*
 * Stand-in of the commerce platform's product service: products by catalog version and code.
 */
package de.hybris.platform.product;

import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.product.ProductModel;

public interface ProductService
{
	/** The product with the code in the catalog version; UnknownIdentifierException when there is none. */
	ProductModel getProductForCode(CatalogVersionModel catalogVersion, String code);
}
