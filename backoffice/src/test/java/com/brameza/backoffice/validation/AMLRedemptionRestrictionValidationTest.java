/*
 * Checks that AMLRedemptionRestrictionValidation rejects an edited restriction whose dates overlap
 * another restriction of the same type. It also rejects reversed or missing dates, each time with
 * one ERROR message. restriction saves restrictions of a given type for product P1, with dates
 * counted in whole days from the epoch.
 */
package com.brameza.backoffice.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameza.core.model.QuantityRestrictionModel;
import com.brameza.core.model.RedemptionRestrictionModel;
import com.brameza.core.model.TimesRestrictionModel;
import com.hybris.cockpitng.validation.model.ValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationSeverity;

import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLRedemptionRestrictionValidationTest
{
	private BackofficeHost host;
	/**
	 * Set per test so saved restrictions belong to the current host.
	 */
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
	public void editedRestrictionOverlappingAnotherOfItsTypeIsRejected()
	{
		// Saved neighbours: a times restriction on days 1–10 and a quantity restriction on days
		// 12–18, both for P1.
		restriction(TimesRestrictionModel.class, 1, 10);
		restriction(QuantityRestrictionModel.class, 12, 18);
		final RedemptionRestrictionModel edited = restriction(TimesRestrictionModel.class, 20, 30);

		// Days 11–30 overlap the quantity restriction's days 12–18, yet pass because that
		// restriction has a different type.
		edited.setStartDate(new Date(11 * 86_400_000L));
		assertTrue(validate(edited).isEmpty());

		// Days 5–30 overlap the other times restriction on days 1–10, giving exactly one error.
		edited.setStartDate(new Date(5 * 86_400_000L));
		final List<ValidationInfo> infos = validate(edited);
		assertEquals(1, infos.size());
		assertEquals("Invalid start date or end date!", infos.get(0).getValidationMessage());
		assertEquals(ValidationSeverity.ERROR, infos.get(0).getValidationSeverity());
	}

	@Test
	public void reversedOrMissingDatesAreRejected()
	{
		// A start on day 20 after an end on day 10 gives one message.
		final RedemptionRestrictionModel edited = restriction(TimesRestrictionModel.class, 20, 10);
		assertEquals(1, validate(edited).size());
		// A missing end date also gives exactly one message.
		edited.setEndDate(null);
		assertEquals(1, validate(edited).size());
	}

	private List<ValidationInfo> validate(final Object item)
	{
		final AMLRedemptionRestrictionValidation validation = host.bean("aMLRedemptionRestrictionValidation");
		return host.run(() -> validation.performValidation(null, item, null));
	}

	/**
	 * All restrictions share product P1, so the overlap check compares them with each other; each
	 * is saved before being returned.
	 */
	private RedemptionRestrictionModel restriction(final Class<? extends RedemptionRestrictionModel> type, final int start,
			final int end)
	{
		final RedemptionRestrictionModel restriction = modelService.create(type);
		restriction.setProductCode("P1");
		restriction.setStartDate(new Date(start * 86_400_000L));
		restriction.setEndDate(new Date(end * 86_400_000L));
		modelService.save(restriction);
		return restriction;
	}
}
