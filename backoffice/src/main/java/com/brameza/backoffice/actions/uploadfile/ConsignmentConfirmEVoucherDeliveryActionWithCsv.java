/*
 * Consignment CSV upload for e-voucher confirmation: enabled through an ActionRight permission,
 * and sends with subType "evoucherConfirm".
 */
package com.brameza.backoffice.actions.uploadfile;

import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;

import de.hybris.platform.servicelayer.security.permissions.PermissionCRUDService;

import javax.annotation.Resource;

public class ConsignmentConfirmEVoucherDeliveryActionWithCsv extends ConsignmentConfirmActionWithCsv {

	@Resource(name = "permissionCRUDService")
	private PermissionCRUDService permissionCRUDService;

	@Override
	public boolean canPerform(ActionContext<Object> ctx) {
		// The check ignores the selected data, so whether the action is enabled depends only on
		// the current user's right to change this ActionRight attribute.
		return permissionCRUDService.canChangeAttribute("ActionRight", "consignmentUpLoadEvoucherDelivery");
	}

	@Override
	public ActionResult<Object> perform(ActionContext<Object> ctx) {

		return consignmentPerform(ctx,"evoucherConfirm");
	}

}
