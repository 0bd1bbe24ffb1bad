/*
 * Cost-data CSV upload whose permission depends on the type code string in the context, and which
 * sends with subType "uploadCost" through consignmentPerform.
 */
package com.brameza.backoffice.actions.uploadfile;

import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;

import de.hybris.platform.servicelayer.security.permissions.PermissionCRUDService;

import javax.annotation.Resource;

public class PartnerConfirmUploadCostDataActionWithCsv extends ConsignmentConfirmActionWithCsv {

    @Resource(name = "permissionCRUDService")
    private PermissionCRUDService permissionCRUDService;

    @Override
    public boolean canPerform(ActionContext<Object> ctx) {
        // The data must equal one of the two strings exactly; each string maps to its own
        // ActionRight permission, and any other value, including a model object or null, disables
        // the action.
        if ("BillingInvoice".equals(ctx.getData())) {
            return permissionCRUDService.canChangeAttribute("ActionRight", "approveInvoices");
        } else if ("BillingCost".equals(ctx.getData())) {
            return permissionCRUDService.canChangeAttribute("ActionRight", "uploadActualCost");
        }
        return false;
    }

    @Override
    public ActionResult<Object> perform(ActionContext<Object> ctx) {

        // Both billing types send the same subType, so the receiving widget tells them apart by
        // the typeCode entry, which holds the string itself.
        return consignmentPerform(ctx,"uploadCost");
    }

}
