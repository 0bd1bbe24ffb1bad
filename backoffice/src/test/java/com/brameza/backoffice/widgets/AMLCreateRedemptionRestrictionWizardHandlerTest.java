/*
 * Tests the wizard that creates redemption restrictions for product P1 using day-based date
 * ranges. runWizard returns done for a valid range and null otherwise, and each refusal adds the
 * handler's message to the host. Overlap is checked only among restrictions of the same subtype.
 */
package com.brameza.backoffice.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brameza.core.model.QuantityRestrictionModel;
import com.brameza.core.model.RedemptionRestrictionModel;
import com.brameza.core.model.TimesRestrictionModel;

import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLCreateRedemptionRestrictionWizardHandlerTest
{
	/**
	 * The same message is shown for an overlapping range and for a reversed one.
	 */
	private static final String ERROR = "Invalid start date or end date!";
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
	public void restrictionIsDoneUnlessItOverlapsOrIsReversed()
	{
		modelService.save(restriction(TimesRestrictionModel.class, 1, 10));

		// Days 10 to 20 start on the stored range's last day and still pass, so touching ranges do
		// not overlap here. Days 5 to 15 overlap and days 30 to 25 are reversed; each of these
		// returns null and adds one message.
		assertEquals("done", wizard(restriction(TimesRestrictionModel.class, 10, 20)));
		assertNull(wizard(restriction(TimesRestrictionModel.class, 5, 15)));
		assertNull(wizard(restriction(TimesRestrictionModel.class, 30, 25)));
		assertEquals(Arrays.asList(ERROR, ERROR), host.getMessages());
	}

	@Test
	public void quantityRestrictionIsCheckedAgainstQuantityRestrictionsOnly()
	{
		modelService.save(restriction(TimesRestrictionModel.class, 1, 10));
		// The stored restriction for the same days is a times restriction, so this quantity
		// restriction passes.
		assertEquals("done", wizard(restriction(QuantityRestrictionModel.class, 1, 10)));

		modelService.save(restriction(QuantityRestrictionModel.class, 1, 10));
		// Only once a quantity restriction for days 1 to 10 is saved do days 5 to 15 fail.
		assertNull(wizard(restriction(QuantityRestrictionModel.class, 5, 15)));
		assertEquals(Collections.singletonList(ERROR), host.getMessages());
	}

	private String wizard(final RedemptionRestrictionModel item)
	{
		return host.runWizard(host.bean("aMLCreateRedemptionRestrictionWizardHandler"), Collections.singletonMap("item", item),
				null);
	}

	/**
	 * Creates the restriction without saving it; callers save it when it must be stored. Days are
	 * multiplied by a long so that day 30 does not overflow an int.
	 */
	private RedemptionRestrictionModel restriction(final Class<? extends RedemptionRestrictionModel> type, final int start,
			final int end)
	{
		final RedemptionRestrictionModel restriction = modelService.create(type);
		restriction.setProductCode("P1");
		restriction.setStartDate(new Date(start * 86_400_000L));
		restriction.setEndDate(new Date(end * 86_400_000L));
		return restriction;
	}
}
