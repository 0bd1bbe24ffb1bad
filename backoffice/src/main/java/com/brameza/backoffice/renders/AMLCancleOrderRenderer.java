/*
 * Renders three action buttons into a consignment list cell: cancel with CLS, cancel without CLS,
 * and fraud-check approval. Each button opens an OK/Cancel Messagebox, and only OK sends anything
 * out. Both cancel buttons send the consignment to "cancelOrderContext", and approval sends a map
 * to "fraudCheckContext". Which buttons are enabled depends on ActionRight permissions checked
 * through PermissionCRUDService and on the consignment's status and billing costs.
 * permissionCRUDService must be set before render is called.
 */
package com.brameza.backoffice.renders;

import com.brameza.core.enums.BillingCostStatus;
import com.hybris.cockpitng.core.config.impl.jaxb.listview.ListColumn;
import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.widgets.common.WidgetComponentRenderer;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.servicelayer.security.permissions.PermissionCRUDService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Button;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Messagebox;

public class AMLCancleOrderRenderer implements WidgetComponentRenderer<Listcell, ListColumn, ConsignmentModel>
{
	private PermissionCRUDService permissionCRUDService;
	/**
	 * Shown instead of the short confirmation question whenever the consignment has miles to be
	 * earned.
	 */
	private static final String ALERT_MESSAGE = "You are going to cancel the consignment contains miles credit, please note corresponding accrual miles earned will also be cancelled."
			+ " If \"Exported\" flag of this consignment = \"True\", please go to Miles+ reject the transaction manually "
			+ "AND create a negative adjustment to offset the accrual miles for member in CLS manually if transaction in Miles+ approved already.";

	@Override
	public void render(final Listcell parent, final ListColumn listColumn, final ConsignmentModel consignment,
			final DataType dataType, final WidgetInstanceManager widgetInstanceManager)
	{
		// Each render clears the shipping date on the consignment object, and the cancel callbacks
		// set it again before sending output.
		consignment.setShippingDate(null);
		final Button clsButton = new Button();
		clsButton.setLabel("Cancel(CLS)");
		clsButton.setParent(parent);
		// The earned-miles flag is worked out inside the listener, so it reflects the consignment
		// at click time, not at render time.
		clsButton.addEventListener(Events.ON_CLICK, event -> clsCancel(widgetInstanceManager, consignment,
				CollectionUtils.isNotEmpty(consignment.getMilesToBeEarned())));

		final Button nonClsButton = new Button();
		nonClsButton.setLabel("Cancel (NO CLS)");
		nonClsButton.setParent(parent);
		nonClsButton.addEventListener(Events.ON_CLICK, event -> nonClsCancel(widgetInstanceManager, consignment,
				CollectionUtils.isNotEmpty(consignment.getMilesToBeEarned())));

		final Button fraudCheckApprove = new Button();
		fraudCheckApprove.setLabel("Approve");
		fraudCheckApprove.setParent(parent);
		fraudCheckApprove.addEventListener(Events.ON_CLICK, event -> fraudCheckApprove(widgetInstanceManager, consignment));

		// The buttons are always created and attached, and are only disabled here. Cancel needs
		// change permission on ActionRight.cancelOrder and a false result from
		// checkConsignmentStatus.
		if (!permissionCRUDService.canChangeAttribute("ActionRight", "cancelOrder") || checkConsignmentStatus(consignment))
		{
			clsButton.setDisabled(true);
			nonClsButton.setDisabled(true);
		}


		// Approval is enabled only with the fraudCheck permission and status CREATED_ON_HOLD. The
		// status must be non-null, or equals is called on null.
		if (!permissionCRUDService.canChangeAttribute("ActionRight", "fraudCheck")
				|| !consignment.getStatus().equals(ConsignmentStatus.CREATED_ON_HOLD))
		{
			fraudCheckApprove.setDisabled(true);
		}

	}

	private void clsCancel(final WidgetInstanceManager widgetInstanceManager, final ConsignmentModel consignment,
			final boolean haveEarnedMiles)
	{
		Messagebox.show(haveEarnedMiles ? ALERT_MESSAGE : "Cancel order with CLS?", "Confirm(CLS)",
				new Messagebox.Button[] { Messagebox.Button.OK, Messagebox.Button.CANCEL }, null, event -> {
					final Messagebox.ClickEvent clickEvent = (Messagebox.ClickEvent) event;
					// getButton is null when the box is closed without a button, so closing it and
					// pressing Cancel both do nothing.
					if (clickEvent.getButton() != null && Messagebox.Button.OK.equals(clickEvent.getButton()))
					{
						// The two cancel paths send the same output and differ only in the
						// shipping date: the current time here, null in the no-CLS path.
						consignment.setShippingDate(new Date());
						widgetInstanceManager.sendOutput("cancelOrderContext", consignment);
					}

				});

	}

	private void nonClsCancel(final WidgetInstanceManager widgetInstanceManager, final ConsignmentModel consignment,
			final boolean haveEarnedMiles)
	{
		Messagebox.show(haveEarnedMiles ? ALERT_MESSAGE : "Cancel order no CLS?", "Confirm(NO CLS)",
				new Messagebox.Button[] { Messagebox.Button.OK, Messagebox.Button.CANCEL }, null, event -> {
					final Messagebox.ClickEvent clickEvent = (Messagebox.ClickEvent) event;
					if (clickEvent.getButton() != null && Messagebox.Button.OK.equals(clickEvent.getButton()))
					{
						consignment.setShippingDate(null);
						widgetInstanceManager.sendOutput("cancelOrderContext", consignment);
					}

				});
	}

	private void fraudCheckApprove(final WidgetInstanceManager widgetInstanceManager, final ConsignmentModel consignment)
	{
		Messagebox.show("Approve Fraud Check?", "Confirm", new Messagebox.Button[] { Messagebox.Button.OK,
				Messagebox.Button.CANCEL }, null, event -> {
					final Messagebox.ClickEvent clickEvent = (Messagebox.ClickEvent) event;
					if (clickEvent.getButton() != null && Messagebox.Button.OK.equals(clickEvent.getButton()))
					{
						// The output map carries the consignment as "target", its type code, and a
						// flag set to true.
						final Map<String, Object> map = new HashMap<String, Object>();
						map.put("target", consignment);
						map.put("typeCode", "Consignment");
						map.put("flag", true);
						widgetInstanceManager.sendOutput("fraudCheckContext", map);
					}

				});
	}

	/**
	 * Returns true when cancelling must be blocked. This happens when the status is CANCELLED or
	 * AUTO_CANCELLED, or when any billing cost is INVOICE_CREATED or INVOICE_APPROVED. For
	 * example, a non-cancelled consignment with one INVOICE_APPROVED cost gives a count of 1 and
	 * so true, while null or empty costs give false.
	 */
	protected boolean checkConsignmentStatus(final ConsignmentModel cons)
	{
		if (!(ConsignmentStatus.CANCELLED.equals(cons.getStatus()) || ConsignmentStatus.AUTO_CANCELLED.equals(cons.getStatus())))
		{
			if (CollectionUtils.isNotEmpty(cons.getCosts()))
			{
				final long count = cons.getCosts().stream()
						.filter(cost -> BillingCostStatus.INVOICE_CREATED.equals(cost.getCostStatus())
								|| BillingCostStatus.INVOICE_APPROVED.equals(cost.getCostStatus()))
						.count();
				if (count > 0)
				{
					return true;
				}
			}
		}
		else
		{
			return true;
		}
		return false;
	}

	public void setPermissionCRUDService(final PermissionCRUDService permissionCRUDService)
	{
		this.permissionCRUDService = permissionCRUDService;
	}

}
