/*
 * Rejection action that reuses the base confirmation flow and passes false as the flag sent out
 * with the invoice.
 */
package com.brameza.backoffice.actions.billing;

import com.brameza.core.model.BillingInvoiceModel;
import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;

public class RejectInvoiceAction extends InvoiceConfirmAction
		implements CockpitAction<BillingInvoiceModel, BillingInvoiceModel>
{

	@Override
	public ActionResult<BillingInvoiceModel> perform(ActionContext<BillingInvoiceModel> ctx)
	{
		return super.perform(ctx, false);
	}
}
