/*
 * Consignment CSV upload for redemption letter collection: enabled through an ActionRight
 * permission, and sends with subType "redemptionLetterConfirm".
 */
package com.brameza.backoffice.actions.uploadfile;

import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;

import de.hybris.platform.servicelayer.security.permissions.PermissionCRUDService;

import javax.annotation.Resource;

public class ConsignmentRedemptionletterConfirmWithCsv extends ConsignmentConfirmActionWithCsv {

	@Resource(name = "permissionCRUDService")
	private PermissionCRUDService permissionCRUDService;

	@Override
	public boolean canPerform(ActionContext<Object> ctx) {
		// The check ignores the selected data, so availability depends only on the user's right to
		// change this ActionRight attribute.
		return permissionCRUDService.canChangeAttribute("ActionRight", "consignmentUpLoadRedemptionLetterCollection");
	}

	@Override
	public ActionResult<Object> perform(ActionContext<Object> ctx) {

		return consignmentPerform(ctx,"redemptionLetterConfirm");
	}

}
