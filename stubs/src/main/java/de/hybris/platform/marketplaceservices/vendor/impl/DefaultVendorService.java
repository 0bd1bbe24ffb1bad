/*
 * Stand-in of the commerce platform's vendor service (marketplace): searches the kept vendors by
 * example.
 */
package de.hybris.platform.marketplaceservices.vendor.impl;

import de.hybris.platform.marketplaceservices.vendor.VendorService;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.exceptions.AmbiguousIdentifierException;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class DefaultVendorService implements VendorService
{
	private FlexibleSearchService flexibleSearchService;

	@Override
	public Optional<VendorModel> getVendorByCode(final String vendorCode)
	{
		final VendorModel example = new VendorModel();
		example.setCode(vendorCode);
		final List<VendorModel> found = flexibleSearchService.getModelsByExample(example);
		if (found.size() > 1)
		{
			throw new AmbiguousIdentifierException("Vendor code '" + vendorCode + "' is not unique");
		}
		return found.stream().findFirst();
	}

	@Override
	public Set<VendorModel> getActiveVendors()
	{
		final VendorModel example = new VendorModel();
		example.setActive(Boolean.TRUE);
		return new LinkedHashSet<>(flexibleSearchService.getModelsByExample(example));
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
