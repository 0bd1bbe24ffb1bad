package com.brameza.backoffice.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.model.BillingCostModel;
import com.hybris.cockpitng.validation.model.ValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationSeverity;

import de.hybris.platform.servicelayer.model.ModelService;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class BillingCostValidationTest
{
	private BackofficeHost host;
	private ModelService modelService;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		modelService = host.bean("modelService");
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void editedActualCostResetsTheStatusOrNeedsARemark()
	{
		final BillingCostModel stored = modelService.create(BillingCostModel.class);
		stored.setCode("C1");
		stored.setCostStatus(BillingCostStatus.BILLABLE);
		stored.setOriginalCost(Double.valueOf(100));
		stored.setActualCost(Double.valueOf(100));
		modelService.save(stored);

		BillingCostModel edited = edit(stored);
		edited.setActualCost(Double.valueOf(120));
		assertEquals("partner remark field is mandatory", validate(edited).get(0).getValidationMessage());

		edited.setPartnerRemark("toll");
		assertTrue(validate(edited).isEmpty());
		// validation saves nothing: the store keeps the saved values until the user saves
		assertEquals(BillingCostStatus.BILLABLE, ((BillingCostModel) modelService.get(stored.getPk())).getCostStatus());
		assertEquals(Double.valueOf(100), ((BillingCostModel) modelService.get(stored.getPk())).getActualCost());
		modelService.save(edited);
		assertEquals(BillingCostStatus.PENDING_BILLABLE, ((BillingCostModel) modelService.get(stored.getPk())).getCostStatus());

		edited = edit(modelService.get(stored.getPk()));
		edited.setActualCost(Double.valueOf(100));
		assertTrue(validate(edited).isEmpty());
		modelService.save(edited);
		assertEquals(BillingCostStatus.BILLABLE, ((BillingCostModel) modelService.get(stored.getPk())).getCostStatus());
	}

	@Test
	public void firstActualCostOfACostIsValidated()
	{
		final BillingCostModel stored = modelService.create(BillingCostModel.class);
		stored.setCode("C1");
		stored.setCostStatus(BillingCostStatus.BILLABLE);
		stored.setOriginalCost(Double.valueOf(100));
		modelService.save(stored);

		final BillingCostModel edited = edit(stored);
		edited.setActualCost(Double.valueOf(120));
		edited.setPartnerRemark("toll");
		assertTrue(validate(edited).isEmpty());
		assertEquals(BillingCostStatus.PENDING_BILLABLE, edited.getCostStatus());
	}

	@Test
	public void invoicedCostMayNotBeEdited()
	{
		final BillingCostModel stored = modelService.create(BillingCostModel.class);
		stored.setCode("C1");
		stored.setCostStatus(BillingCostStatus.INVOICE_CREATED);
		modelService.save(stored);

		final List<ValidationInfo> infos = validate(edit(stored));
		assertEquals("Do not edit", infos.get(0).getValidationMessage());
		assertEquals(ValidationSeverity.ERROR, infos.get(0).getValidationSeverity());
	}

	private List<ValidationInfo> validate(final BillingCostModel edited)
	{
		final BillingCostValidation validation = host.bean("billingCostValidation");
		return host.run(() -> validation.performValidation(null, edited, null));
	}

	/** The editor area's working copy of a saved cost: the store keeps the saved values until it is saved. */
	private static BillingCostModel edit(final BillingCostModel stored)
	{
		final BillingCostModel copy = new BillingCostModel();
		stored.getAllValues().forEach(copy::setProperty);
		copy.setPk(stored.getPk());
		return copy;
	}
}
