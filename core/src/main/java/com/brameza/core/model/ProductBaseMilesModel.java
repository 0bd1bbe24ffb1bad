/*
 * Holds the product an earn-miles rate targets; the validation service reads it as the rate's
 * target and copies it into the example it uses to search for rival rates.
 */
package com.brameza.core.model;

import de.hybris.platform.core.model.product.ProductModel;

/**
 * Base earn-miles rate of a product (SKU).
 */
public class ProductBaseMilesModel extends BaseMilesModel
{
	public static final String _TYPECODE = "ProductBaseMiles";
	public static final String PRODUCTBASEMILES = "productBaseMiles";

	public ProductModel getProductBaseMiles()
	{
		return getProperty(PRODUCTBASEMILES);
	}

	public void setProductBaseMiles(final ProductModel value)
	{
		setProperty(PRODUCTBASEMILES, value);
	}
}
