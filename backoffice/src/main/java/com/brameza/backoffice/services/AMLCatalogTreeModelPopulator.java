/*
 * Narrows the catalogs shown in the backoffice catalog tree according to the current user's active
 * authority group. It always starts from the parent's readable catalogs and filters that list by
 * catalog id. Vendor users in the vendor administrator or vendor product manager role keep only
 * their vendor's own catalog, other vendor users lose bramezaProductCatalog, and non-vendor users
 * in backofficeproductmanagergroup keep only that catalog. With no active group, or any other
 * non-vendor group, the parent list comes back unchanged.
 */
package com.brameza.backoffice.services;

import com.hybris.backoffice.tree.model.CatalogTreeModelPopulator;
import com.hybris.cockpitng.core.context.CockpitContext;
import com.hybris.cockpitng.core.user.AuthorityGroupService;
import com.hybris.cockpitng.core.user.impl.AuthorityGroup;

import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;

import java.util.Collection;
import java.util.stream.Collectors;

public class AMLCatalogTreeModelPopulator extends CatalogTreeModelPopulator
{


	/**
	 * Set through the setter and called without a null check, so it must be wired before any
	 * catalog lookup.
	 */
	private AuthorityGroupService authorityGroupService;

	@Override
	public Collection<CatalogModel> getAllReadableCatalogs(final CockpitContext context) {
		final UserModel currentUser = this.getUserService().getCurrentUser();
		final AuthorityGroup role = authorityGroupService.getActiveAuthorityGroupForUser(currentUser.getUid());

		// vendor user filtration
		if (role != null)
		{
			// Vendor users with any other role see every readable catalog except
			// bramezaProductCatalog.
			if (currentUser instanceof VendorUserModel)
			{
				final VendorUserModel vendorUser = (VendorUserModel) currentUser;
				// Each readable catalog is kept only if its id equals the id of the catalog
				// assigned to the user's vendor, so the result holds at most that one catalog.
				if ("vendoradministratorrole".equals(role.getCode()) || "vendorproductmanagerrole".equals(role.getCode()))
				{
					return super.getAllReadableCatalogs(context).stream()
							.filter(cv -> vendorUser.getVendor().getCatalog().getId()
									.equals(cv.getId())).collect(Collectors.toList());
				}
				else
				{
					// othe role filtration
					return super.getAllReadableCatalogs(context).stream()
							.filter(cv -> !"bramezaProductCatalog"
									.equals(cv.getId())).collect(Collectors.toList());

				}
			}
			// Category Manager filtration
			else if ("backofficeproductmanagergroup".equals(role.getCode()))
			{
				// Non-vendor users in backofficeproductmanagergroup see only
				// bramezaProductCatalog.
				return super.getAllReadableCatalogs(context).stream()
						.filter(cv -> "bramezaProductCatalog"
								.equals(cv.getId())).collect(Collectors.toList());

			}
		}

		// Reached when the user has no active authority group, or is a non-vendor user in a group
		// other than backofficeproductmanagergroup.
		return super.getAllReadableCatalogs(context);
	}



	public void setAuthorityGroupService(final AuthorityGroupService authorityGroupService)
	{
		this.authorityGroupService = authorityGroupService;
	}
}
