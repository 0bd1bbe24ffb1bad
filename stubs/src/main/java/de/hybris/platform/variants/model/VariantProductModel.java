/*
 * Stand-in of the commerce platform's generated model of the VariantProduct type: only the
 * attributes this project uses.
 */
package de.hybris.platform.variants.model;

import de.hybris.platform.core.model.product.ProductModel;

public class VariantProductModel extends ProductModel
{
	public static final String _TYPECODE = "VariantProduct";
	public static final String BASEPRODUCT = "baseProduct";

	public ProductModel getBaseProduct()
	{
		return getProperty(BASEPRODUCT);
	}

	public void setBaseProduct(final ProductModel value)
	{
		setProperty(BASEPRODUCT, value);
	}
}
