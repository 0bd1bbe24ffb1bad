package com.brameza.core.service.impl;

import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.marketplaceservices.vendor.VendorService;
import de.hybris.platform.ordersplitting.model.VendorModel;

import java.util.Optional;
import java.util.Set;


/**
 * Vendor look-ups of the shop; also serves as the platform's vendor service.
 */
public interface AmlVendorService extends VendorService
{
	/**
	 * @return the vendor with the code
	 */
	@Override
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
	@Override
	Set<VendorModel> getActiveVendors();
}
