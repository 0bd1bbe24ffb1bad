/*
 * Stand-in of the commerce platform's vendor service (marketplace): vendors by code, active vendors.
 */
package de.hybris.platform.marketplaceservices.vendor;

import de.hybris.platform.ordersplitting.model.VendorModel;

import java.util.Optional;
import java.util.Set;

public interface VendorService
{
	/** The vendor with the code; empty when there is none. */
	Optional<VendorModel> getVendorByCode(String vendorCode);

	/** Every vendor marked active. */
	Set<VendorModel> getActiveVendors();
}
