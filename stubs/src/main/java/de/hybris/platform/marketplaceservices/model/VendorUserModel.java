/*
 * Stand-in of the commerce platform's generated model of the VendorUser type: only the
 * attributes this project uses.
 */
package de.hybris.platform.marketplaceservices.model;

import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.ordersplitting.model.VendorModel;

public class VendorUserModel extends UserModel
{
	public static final String _TYPECODE = "VendorUser";
	public static final String VENDOR = "vendor";

	public VendorModel getVendor()
	{
		return getProperty(VENDOR);
	}

	public void setVendor(final VendorModel value)
	{
		setProperty(VENDOR, value);
	}
}
