/*
 * Approves or rejects a billing invoice from a flow step, using the target and a flag from the
 * widget's ctx map and a remark from the confirm form. On approval the invoice's costs move to
 * INVOICE_APPROVED, and on rejection they move back to BILLABLE, each cost saved on its own. The
 * invoice is then saved with the remark, the date and the current user as approver.
 */
package com.brameza.backoffice.widgets.billing;

import com.brameza.backoffice.form.ConfirmWithRemarkForm;
import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.enums.BillingInvoiceStatus;
import com.brameza.core.model.BillingInvoiceModel;
import com.hybris.cockpitng.config.jaxb.wizard.CustomType;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandler;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Messagebox;

public class InvoiceConfirmHandler implements FlowActionHandler
{
	@Resource
	private ModelService modelService;

	@Resource
	private UserService userService;

	@Override
	public void perform(final CustomType customType, final FlowActionHandlerAdapter adapter, final Map<String, String> map)
	{
		final BillingInvoiceModel invoice = (BillingInvoiceModel) adapter.getWidgetInstanceManager().getModel()
				.getValue("ctx", HashMap.class).get("target");
		// parseBoolean accepts only "true" in any letter case, so "TRUE" approves while "yes" or
		// "false" rejects; a missing flag throws on toString.
		final boolean approved = Boolean.parseBoolean(adapter.getWidgetInstanceManager().getModel().getValue("ctx", Map.class).get("flag").toString());
		final String remark = adapter.getWidgetInstanceManager().getModel().getValue("confirmForm",
				ConfirmWithRemarkForm.class).getRemark();

		// This check runs before any change, so a refused form leaves the invoice and its costs
		// untouched.
		if (StringUtils.isEmpty(remark))
		{
			Messagebox.show("Please fill in invoice approval remark");

			return;
		}

		if (approved)
		{
			invoice.setStatus(BillingInvoiceStatus.APPROVED);
			invoice.getCosts().stream().forEach(x -> {

				x.setCostStatus(BillingCostStatus.INVOICE_APPROVED);
				modelService.save(x);
			});
		}

		else
		{
			invoice.setStatus(BillingInvoiceStatus.REJECTED);
			invoice.getCosts().stream().forEach(x -> {

				x.setCostStatus(BillingCostStatus.BILLABLE);
				modelService.save(x);
			});
		}

		invoice.setApprovalRemark(remark);
		invoice.setApprovalDate(new Date());
		invoice.setApprover(userService.getCurrentUser());

		modelService.save(invoice);
		adapter.done();
	}
}
