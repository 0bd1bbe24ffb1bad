/*
 * Approves a billing cost's variance from a flow step. It reads the target cost and the remark
 * form from the widget model and checks the remark. It then marks the cost BILLABLE, stores the
 * remark and the current date, and saves the cost before closing the flow.
 */
package com.brameza.backoffice.widgets.billing;

import com.brameza.backoffice.form.ConfirmWithRemarkForm;
import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.model.BillingCostModel;
import com.hybris.cockpitng.config.jaxb.wizard.CustomType;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandler;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Messagebox;

public class CostVarianceApproveHandler implements FlowActionHandler
{
	@Resource
	private ModelService modelService;

	@Override
	public void perform(final CustomType customType, final FlowActionHandlerAdapter adapter, final Map<String, String> map)
	{
		final BillingCostModel billingCost = (BillingCostModel) adapter.getWidgetInstanceManager().getModel()
				.getValue("ctx", HashMap.class).get("target");
		final String remark = adapter.getWidgetInstanceManager().getModel().getValue("confirmForm",
				ConfirmWithRemarkForm.class).getRemark();

		// A null or empty remark shows a message and leaves the flow open with nothing changed or
		// saved.
		if (StringUtils.isEmpty(remark))
		{
			Messagebox.show("Please fill in variance approval remark");

			return;
		}

		// A 50-character remark passes, while 51 characters is refused in the same way as an empty
		// one.
		if (remark.length() > 50)
		{
			Messagebox.show("You can only put 50 Char here");

			return;
		}

		billingCost.setVarianceApprovalRemark(remark);
		billingCost.setCostStatus(BillingCostStatus.BILLABLE);
		billingCost.setVarianceApprovalDate(new Date());

		modelService.save(billingCost);
		adapter.done();
	}
}
