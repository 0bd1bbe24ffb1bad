package com.brameza.core.service.impl;

import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.ordersplitting.model.VendorModel;

import java.util.Optional;
import java.util.Set;


/**
 * Vendor look-ups of the shop.
 */
public interface AmlVendorService
{
	/**
	 * @return the vendor with the code
	 */
	Optional<VendorModel> getVendorByCode(String code);

	/**
	 * @return the vendor of the product with the product's code
	 */
	Optional<VendorModel> getVendorByProduct(ProductModel product);

	/**
	 * @return the vendor whose catalog has the id, or null when there is none
	 */
	VendorModel getVendorByCatalogcode(String catalogId);

	/**
	 * @return all active vendors
	 */
	Set<VendorModel> getActiveVendors();
}
