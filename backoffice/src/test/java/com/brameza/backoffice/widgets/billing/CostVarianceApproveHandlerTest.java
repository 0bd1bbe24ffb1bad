/*
 * Checks that approving a billing cost's variance through the wizard handler moves the cost from
 * pending billable to billable and stores both the remark and an approval date. It also checks
 * that an empty or over-long remark is refused and leaves the status untouched. Each approve call
 * first runs the approve action on the cost. It then passes the bound target that the action left
 * as output, together with a remark form, into the handler's wizard, in that order.
 */
package com.brameza.backoffice.widgets.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.brameza.backoffice.actions.billing.ApproveCostVarianceAction;
import com.brameza.backoffice.form.ConfirmWithRemarkForm;
import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.model.BillingCostModel;

import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class CostVarianceApproveHandlerTest
{
	private BackofficeHost host;
	/**
	 * Saved as PENDING_BILLABLE before each test; the assertions read its status and remark fields
	 * after the handler has run.
	 */
	private BillingCostModel cost;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		final ModelService modelService = host.bean("modelService");
		cost = modelService.create(BillingCostModel.class);
		cost.setCode("C1");
		cost.setCostStatus(BillingCostStatus.PENDING_BILLABLE);
		modelService.save(cost);
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void varianceIsApprovedWithARemark()
	{
		assertEquals("done", approve("agreed with partner"));
		assertEquals(BillingCostStatus.BILLABLE, cost.getCostStatus());
		// The exact remark text passed to the form ends up on the cost.
		assertEquals("agreed with partner", cost.getVarianceApprovalRemark());
		assertNotNull(cost.getVarianceApprovalDate());
	}

	@Test
	public void emptyOrTooLongRemarkIsRefused()
	{
		assertNull(approve(""));
		// 51 characters is one more than the 50-character limit named in the expected message, so
		// this remark is refused just like the empty one.
		assertNull(approve(StringUtils.repeat("x", 51)));
		// Each refusal adds one message and the list keeps both, in call order, so the
		// empty-remark message comes first.
		assertEquals(Arrays.asList("Please fill in variance approval remark", "You can only put 50 Char here"), host.getMessages());
		// Neither refused call changed the cost.
		assertEquals(BillingCostStatus.PENDING_BILLABLE, cost.getCostStatus());
	}

	private String approve(final String remark)
	{
		host.runAction(host.create(ApproveCostVarianceAction.class), cost, null);
		final ConfirmWithRemarkForm form = new ConfirmWithRemarkForm();
		form.setRemark(remark);
		final Map<String, Object> model = new HashMap<>();
		// remove takes the target that this call's own action run left behind, so each approve
		// call hands the handler a fresh target.
		model.put("ctx", host.getOutputs().remove("bindedTarget"));
		model.put("confirmForm", form);
		return host.runWizard(host.create(CostVarianceApproveHandler.class), model, null);
	}
}
