package com.brameza.core.service;

import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.ordersplitting.model.VendorModel;

import java.util.List;
import java.util.Locale;


/**
 * Product look-ups, product codes and derived product content of the shop.
 */
public interface BrameZaProductService
{
	/**
	 * @return the products with the code, in every catalog version
	 */
	List<ProductModel> getProductsForCode(String code);

	/**
	 * @return the product with the code in the catalog version
	 */
	ProductModel getProductForCode(CatalogVersionModel catalogVersion, String code);

	/**
	 * @return the product with the code in the catalog version of the given version name (e.g. "Staged"),
	 *         or null when there is none
	 */
	ProductModel getProductsForCodeAndVersionAlias(String code, String versionAlias);

	/**
	 * @return the brand name of the product in the locale
	 */
	String getBrandName(ProductModel product, Locale locale);

	/**
	 * @return the code for the next new base product of the vendor
	 */
	String getCurrentProductCode(VendorModel vendor);

	/**
	 * @return the code for the next new variant of the base product
	 */
	String getVariantProductCode(ProductModel baseProduct);

	/**
	 * Fills the product's "how to redeem" and terms-and-conditions texts.
	 */
	void populatorHowToRedeemAndTAndC(ProductModel product);

	/**
	 * Builds the redemption periods of an approved product.
	 */
	void buildRedemptionPeriodsForProduct(ProductModel product);
}
