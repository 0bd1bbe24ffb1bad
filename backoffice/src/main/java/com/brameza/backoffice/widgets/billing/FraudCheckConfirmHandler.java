/*
 * Confirms that a consignment passed its fraud check. With a non-empty remark it records the
 * reason, resets the consignment to CREATED and saves it. It then fires the approval event of the
 * consignment's first process and sends the order to other widgets before closing the flow.
 */
package com.brameza.backoffice.widgets.billing;

import com.brameza.backoffice.form.ConfirmWithRemarkForm;
import com.hybris.cockpitng.config.jaxb.wizard.CustomType;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandler;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.ordersplitting.model.ConsignmentProcessModel;
import de.hybris.platform.processengine.BusinessProcessService;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Messagebox;

public class FraudCheckConfirmHandler implements FlowActionHandler
{
	@Resource
	private ModelService modelService;

	@Resource
	private BusinessProcessService businessProcessService;

	@Override
	public void perform(final CustomType customType, final FlowActionHandlerAdapter adapter, final Map<String, String> map)
	{
		final ConsignmentModel consignment = (ConsignmentModel) adapter.getWidgetInstanceManager().getModel()
				.getValue("ctx", HashMap.class).get("target");
		final String remark = adapter.getWidgetInstanceManager().getModel().getValue("confirmForm",
				ConfirmWithRemarkForm.class).getRemark();

		if (StringUtils.isEmpty(remark))
		{
			Messagebox.show("Please fill in fraud check reason!");

			return;
		}

		consignment.setFraudCheckPassReason(remark);
		consignment.setStatus(ConsignmentStatus.CREATED);

		// The save comes before the event fires, so the process that resumes reads the new status
		// and reason.
		modelService.save(consignment);

		// Only the first process from the collection is used; if the consignment has none, next()
		// throws NoSuchElementException.
		final ConsignmentProcessModel process = consignment.getConsignmentProcesses().iterator().next();
		// The event name is the process code plus a fixed suffix, so a process coded p1 gets
		// p1_WaitForApprove.
		businessProcessService.triggerEvent(process.getCode() + "_WaitForApprove");

		adapter.getWidgetInstanceManager().sendOutput("cancelOrderReset", consignment.getOrder());
		adapter.done();

	}
}
