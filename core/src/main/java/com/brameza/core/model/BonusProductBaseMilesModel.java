/*
 * Bonus rate tied to one product item through productBonusMiles. It inherits the segment and date
 * window from BonusBaseMilesModel.
 */
package com.brameza.core.model;

import de.hybris.platform.core.model.product.ProductModel;

/**
 * Bonus earn-miles rate of a product (SKU).
 */
public class BonusProductBaseMilesModel extends BonusBaseMilesModel
{
	public static final String _TYPECODE = "BonusProductBaseMiles";
	public static final String PRODUCTBONUSMILES = "productBonusMiles";

	/**
	 * Holds a ProductModel reference, which can point to any product subtype, variants included.
	 */
	public ProductModel getProductBonusMiles()
	{
		return getProperty(PRODUCTBONUSMILES);
	}

	public void setProductBonusMiles(final ProductModel value)
	{
		setProperty(PRODUCTBONUSMILES, value);
	}
}
