/*
 * Tests invoice approval and rejection, each done as an action run followed by the invoice confirm
 * handler's wizard. setUp sets a system property that grants the approve-invoices right to a
 * group, then creates that group, a member of it who signs in, and a store with an approve
 * boundary of 5000 and an invoice threshold of 10000. Approval sets the invoice to APPROVED and
 * its cost to INVOICE_APPROVED, while rejection sets the invoice to REJECTED and puts its cost
 * back to BILLABLE. An empty remark is refused. Two further tests cover an 8000 invoice above the
 * boundary and a store with no boundary.
 */
package com.brameza.backoffice.widgets.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brameza.backoffice.actions.billing.ApproveInvoiceAction;
import com.brameza.backoffice.actions.billing.RejectInvoiceAction;
import com.brameza.backoffice.form.ConfirmWithRemarkForm;
import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.enums.BillingInvoiceStatus;
import com.brameza.core.model.BillingCostModel;
import com.brameza.core.model.BillingInvoiceModel;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;

import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.store.BaseStoreModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class InvoiceConfirmHandlerTest
{
	/**
	 * The key ends with the uid given to the group in setUp; the property is set before the host
	 * is created and cleared after it closes so it does not carry over into other tests.
	 */
	private static final String GRANT = "permission.iRedeem-amlfinanceapprovergroup1";

	private BackofficeHost host;
	private ModelService modelService;
	private UserModel approver;
	private BaseStoreModel store;

	@Before
	public void setUp()
	{
		System.setProperty(GRANT, "ActionRight.approveInvoices");
		host = new BackofficeHost();
		modelService = host.bean("modelService");
		final UserGroupModel group = modelService.create(UserGroupModel.class);
		group.setUid("iRedeem-amlfinanceapprovergroup1");
		approver = modelService.create(UserModel.class);
		approver.setUid("approver1");
		approver.setGroups(Collections.singleton(group));
		store = modelService.create(BaseStoreModel.class);
		store.setUid("brameza");
		// The tests use invoice totals of 3000, which is below this boundary, and 8000, which is
		// above it.
		store.setApproveBoundary(Double.valueOf(5000));
		store.setInvoiceApproveThreshold(Double.valueOf(10000));
		modelService.saveAll(Arrays.asList(group, approver, store));
		host.signIn("approver1");
	}

	@After
	public void tearDown()
	{
		host.close();
		System.clearProperty(GRANT);
	}

	@Test
	public void approverApprovesAndRejectsWithARemark()
	{
		final BillingInvoiceModel approved = invoice(3000);
		// An empty remark makes the wizard return null, adds exactly one message and keeps the
		// invoice in CREATED.
		assertNull(confirm(host.create(ApproveInvoiceAction.class), approved, ""));
		assertEquals(Collections.singletonList("Please fill in invoice approval remark"), host.getMessages());
		assertEquals(BillingInvoiceStatus.CREATED, approved.getStatus());
		// The same invoice is confirmed again, this time with a remark, and the action is run anew
		// before the wizard.
		assertEquals("done", confirm(host.create(ApproveInvoiceAction.class), approved, "fine"));
		assertEquals(BillingInvoiceStatus.APPROVED, approved.getStatus());
		assertEquals(BillingCostStatus.INVOICE_APPROVED, approved.getCosts().iterator().next().getCostStatus());
		assertEquals("fine", approved.getApprovalRemark());
		// The signed-in user from setUp is recorded as the approver.
		assertEquals(approver, approved.getApprover());

		// A fresh invoice is needed because the first one is already APPROVED.
		final BillingInvoiceModel rejected = invoice(3000);
		assertEquals("done", confirm(host.create(RejectInvoiceAction.class), rejected, "wrong"));
		assertEquals(BillingInvoiceStatus.REJECTED, rejected.getStatus());
		assertEquals(BillingCostStatus.BILLABLE, rejected.getCosts().iterator().next().getCostStatus());
	}

	@Test
	public void invoiceAboveTheBoundaryIsNotOfferedToApproverGroup1()
	{
		// For 8000, which is above the 5000 boundary, runAction gives null instead of an
		// ActionResult.
		assertNull(host.runAction(host.create(ApproveInvoiceAction.class), invoice(8000), null));
	}

	@Test
	public void storeWithoutAnApproveBoundaryStopsTheConfirmation()
	{
		// With the boundary removed and admin signed in, the action returns ERROR with a message
		// instead of going on to the confirmation.
		store.setApproveBoundary(null);
		modelService.save(store);
		host.signIn("admin");
		assertEquals(ActionResult.ERROR, host.runAction(host.create(ApproveInvoiceAction.class), invoice(3000), null).getResultCode());
		assertEquals(Collections.singletonList("No approval boundary is set for the store."), host.getMessages());
	}

	private String confirm(final CockpitAction<BillingInvoiceModel, BillingInvoiceModel> action, final BillingInvoiceModel invoice,
			final String remark)
	{
		// The wizard model holds only the form, and the invoice is handed only to this action run,
		// so the action must run before the wizard.
		host.runAction(action, invoice, null);
		final ConfirmWithRemarkForm form = new ConfirmWithRemarkForm();
		form.setRemark(remark);
		final Map<String, Object> model = new HashMap<>();
		model.put("confirmForm", form);
		return host.runWizard(host.create(InvoiceConfirmHandler.class), model, null);
	}

	/**
	 * Each invoice gets exactly one cost in INVOICE_CREATED, so the tests can read that cost's
	 * status through iterator().next().
	 */
	private BillingInvoiceModel invoice(final double total)
	{
		final BillingCostModel cost = modelService.create(BillingCostModel.class);
		cost.setCostStatus(BillingCostStatus.INVOICE_CREATED);
		final BillingInvoiceModel invoice = modelService.create(BillingInvoiceModel.class);
		invoice.setStatus(BillingInvoiceStatus.CREATED);
		invoice.setConvertedTotalAmount(Double.valueOf(total));
		invoice.setCosts(Collections.singleton(cost));
		modelService.saveAll(Arrays.asList(cost, invoice));
		return invoice;
	}
}
