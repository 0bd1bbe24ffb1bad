/*
 * Adds a look-up by product and a look-up by catalog to the platform's vendor service, both built
 * on flexible search by example.
 */
package com.brameza.core.service.impl;

import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.marketplaceservices.vendor.impl.DefaultVendorService;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.List;
import java.util.Optional;


/**
 * The shop's vendor service: the platform's vendor look-ups plus look-ups by product and by catalog.
 */
public class DefaultAmlVendorService extends DefaultVendorService implements AmlVendorService
{
	private FlexibleSearchService flexibleSearchService;

	/**
	 * The vendor of the first product with the product's code (in any catalog) that has a vendor.
	 */
	@Override
	public Optional<VendorModel> getVendorByProduct(final ProductModel product)
	{
		// A null code leaves nothing to search by, so the method returns empty at once.
		if (product == null || product.getCode() == null)
		{
			return Optional.empty();
		}
		if (!product.getVendors().isEmpty())
		{
			// If the product has several vendors, the one returned follows the collection's
			// iteration order.
			return product.getVendors().stream().findFirst();
		}
		final ProductModel example = new ProductModel();
		example.setCode(product.getCode());
		// This matches every product with the code, such as copies in other catalog versions, and
		// this product too if it is saved. Products without vendors add nothing to the stream.
		final List<ProductModel> products = flexibleSearchService.getModelsByExample(example);
		return products.stream().flatMap(found -> found.getVendors().stream()).findFirst();
	}

	@Override
	public VendorModel getVendorByCatalogcode(final String catalogId)
	{
		if (catalogId == null)
		{
			return null;
		}
		final List<VendorModel> vendors = flexibleSearchService.getModelsByExample(new VendorModel());
		// Loads all vendors and filters them in memory; vendors without a catalog are skipped, and
		// the first match wins.
		return vendors.stream().filter(vendor -> vendor.getCatalog() != null && catalogId.equals(vendor.getCatalog().getId()))
				.findFirst().orElse(null);
	}

	@Override
	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		// The service is also passed to the parent, so the inherited look-ups use the same one.
		super.setFlexibleSearchService(flexibleSearchService);
		this.flexibleSearchService = flexibleSearchService;
	}
}
