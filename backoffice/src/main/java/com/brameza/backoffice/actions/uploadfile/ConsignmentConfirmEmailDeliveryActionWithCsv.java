/*
 * Consignment CSV upload for email delivery: enabled through an ActionRight permission, and sends
 * with the EMAIL_DELIVERY product type code as subType.
 */
package com.brameza.backoffice.actions.uploadfile;

import com.brameza.core.enums.ProductType;
import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;

import de.hybris.platform.servicelayer.security.permissions.PermissionCRUDService;

import javax.annotation.Resource;

public class ConsignmentConfirmEmailDeliveryActionWithCsv extends ConsignmentConfirmActionWithCsv {

	@Resource(name = "permissionCRUDService")
	private PermissionCRUDService permissionCRUDService;

	@Override
	public boolean canPerform(ActionContext<Object> ctx) {
		// The check ignores the selected data, so only the user's right to change this ActionRight
		// attribute decides availability.
		return permissionCRUDService.canChangeAttribute("ActionRight", "consignmentUpLoadEmailDelivery");
	}

	@Override
	public ActionResult<Object> perform(ActionContext<Object> ctx) {

		// The subType comes from the enum code, so the receiver must match the ProductType code
		// rather than a literal.
		return consignmentPerform(ctx,ProductType.EMAIL_DELIVERY.getCode());
	}

}
