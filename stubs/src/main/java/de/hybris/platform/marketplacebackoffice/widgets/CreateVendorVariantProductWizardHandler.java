/*
 * Stand-in of the backoffice framework's wizard handler that creates a variant of a vendor's
 * product: as for a product, but when the user is no vendor user the vendor is the base
 * product's first vendor.
 */
package de.hybris.platform.marketplacebackoffice.widgets;

import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.variants.model.VariantProductModel;

public class CreateVendorVariantProductWizardHandler extends CreateVendorProductWizardHandler
{
	@Override
	protected VendorModel getVendor(final ProductModel product)
	{
		final VendorModel vendor = super.getVendor(product);
		if (vendor == null && product instanceof VariantProductModel && ((VariantProductModel) product).getBaseProduct() != null)
		{
			return ((VariantProductModel) product).getBaseProduct().getVendors().stream().findFirst().orElse(null);
		}
		return vendor;
	}
}
