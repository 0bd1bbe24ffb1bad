/*
 * Approves a billing invoice by calling the inherited two-argument perform with TRUE, so all the
 * work happens in InvoiceConfirmAction.
 */
package com.brameza.backoffice.actions.billing;

import com.brameza.core.model.BillingInvoiceModel;
import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;

public class ApproveInvoiceAction extends InvoiceConfirmAction implements CockpitAction<BillingInvoiceModel, BillingInvoiceModel> {

    @Override
    public ActionResult<BillingInvoiceModel> perform(ActionContext<BillingInvoiceModel> ctx) {
        return perform(ctx, Boolean.TRUE);
    }
}
