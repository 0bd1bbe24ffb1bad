/*
 * Base for invoice actions that works in two steps. canPerform allows only a CREATED invoice. An
 * admin always passes; any other user needs the approveInvoices right, a total within the store's
 * approve threshold, both store limits configured, and membership in an approver group chosen by
 * whether the converted total exceeds the approve boundary. perform(ctx, flag) first requires the
 * approve boundary, then sends the invoice, its type code and the subclass's flag out on the
 * bindedTarget socket, so the widget wired to that socket acts on the choice.
 */
package com.brameza.backoffice.actions.billing;

import com.brameza.core.enums.BillingInvoiceStatus;
import com.brameza.core.model.BillingInvoiceModel;
import com.brameza.core.service.BrameZaBaseStoreService;
import com.brameza.core.service.UtilService;
import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;
import com.hybris.cockpitng.engine.impl.AbstractComponentWidgetAdapterAware;

import de.hybris.platform.servicelayer.security.permissions.PermissionCRUDService;
import de.hybris.platform.servicelayer.user.UserService;
import de.hybris.platform.store.BaseStoreModel;
import de.hybris.platform.util.localization.Localization;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zul.Messagebox;

public abstract class InvoiceConfirmAction extends AbstractComponentWidgetAdapterAware
		implements CockpitAction<BillingInvoiceModel, BillingInvoiceModel>
{
	/**
	 * The constant value of the output socket for sending cloned object.
	 */
	public static final String SOCKET_OUTPUT_CLONED_OBJECT = "bindedTarget";
	private static final Logger LOG = LoggerFactory.getLogger(InvoiceConfirmAction.class);
	@Resource(name = "brameZaBaseStoreService")
	private BrameZaBaseStoreService brameZaBaseStoreService;

	@Resource(name = "userService")
	private UserService userService;
	@Resource(name = "utilService")
	private UtilService utilService;

	@Resource(name = "permissionCRUDService")
	private PermissionCRUDService permissionCRUDService;

	/**
	 * Subclasses supply the flag. This method does not change the invoice; it only sends it on and
	 * returns SUCCESS.
	 */
	public ActionResult<BillingInvoiceModel> perform(ActionContext<BillingInvoiceModel> ctx, Boolean flag)
	{
		final BaseStoreModel store = brameZaBaseStoreService.getBaseStoreById("brameza");
		// Confirmation is refused until the "brameza" store has an approve boundary configured.
		if (store.getApproveBoundary() == null)
		{
			Messagebox.show(Localization.getLocalizedString("createInvoice.checkApproveBoundary.exception.message"),
					Localization.getLocalizedString("createInvoice.exception.title"), Messagebox.OK,
					Messagebox.ERROR);
			return new ActionResult<>(ActionResult.ERROR);
		}
		BillingInvoiceModel invoice = ctx.getData();
		ActionResult<BillingInvoiceModel> result = new ActionResult<>(ActionResult.SUCCESS);
		Map<String, Object> bindedTarget = new HashMap<>();
		bindedTarget.put("target", invoice);
		bindedTarget.put("typeCode", "BillingInvoice");
		bindedTarget.put("flag", flag);
		// The map goes out on the "bindedTarget" socket.
		this.sendOutput(SOCKET_OUTPUT_CLONED_OBJECT, bindedTarget);

		// A null invoice is still sent and is logged with an empty code.
		String invoiceCode = Objects.nonNull(invoice) ? invoice.getCode() : "";

		LOG.info("service=[{}],action[{}],product[{}],result[{}]", "InvoiceConfirmAction",
				"Billing invoice confirm", invoiceCode, result.getResultCode());
		return result;
	}

	@Override
	public boolean canPerform(final ActionContext<BillingInvoiceModel> ctx)
	{
		//The status of invoice should be created
		final BillingInvoiceModel invoice = ctx.getData();
		if (invoice == null || !BillingInvoiceStatus.CREATED.equals(invoice.getStatus()))
		{
			return false;
		}

		// if user is admin, return true
		if (userService.isAdmin(userService.getCurrentUser()))
		{
			return true;
		}
		//The role of this user should be have approveInvoice permission,invoiceApprThres,approveBoundary
		final boolean flag = permissionCRUDService.canChangeAttribute("ActionRight", "approveInvoices");

		if (!flag)
		{
			return false;
		}
		BaseStoreModel store = brameZaBaseStoreService.getBaseStoreById("brameza");
		// For example, with a threshold of 10000, a converted total of 12000 disables the action.
		// A null threshold skips this test but fails the next one.
		if (store.getInvoiceApproveThreshold() != null
				&& invoice.getConvertedTotalAmount() > store.getInvoiceApproveThreshold())
		{
			return false;
		}
		if (store.getApproveBoundary() == null || store.getInvoiceApproveThreshold() == null)
		{
			return false;
		}
		// For example, with a boundary of 5000, a total of 5000 needs either approver group, while
		// 5000.01 needs the second group.
		if (store.getApproveBoundary() != null && !(invoice.getConvertedTotalAmount() <= store.getApproveBoundary()))
		{
			return utilService.hasPermission("iRedeem-amlfinanceapprovergroup2");
		}
		else
		{
			return utilService.hasPermission(
					"iRedeem-amlfinanceapprovergroup1", "iRedeem-amlfinanceapprovergroup2");
		}
	}
}
