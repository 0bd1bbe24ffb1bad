/*
 * Tests the seasonal business point validation bean by saving points for product P1 through the
 * model service and then running performValidation inside the host on saved and unsaved points.
 * Each test signs in as admin in setUp and closes the host in tearDown. The point helper stores a
 * rate-2 point whose dates are whole days after the epoch, so date ranges can be set up with small
 * integers.
 */
package com.brameza.backoffice.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameza.core.model.SeasonalBusinessPointModel;
import com.hybris.cockpitng.validation.model.ValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationSeverity;

import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class BrameZaSeasonalBusinessPointValidationTest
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
	public void editedPointGivesTheMessageOfItsFirstBrokenRule()
	{
		// A stored point for days 1 to 10 that the edited point must not overlap. Days 20 to 30
		// stay clear of it, so the first validation returns no infos.
		point(1, 10);
		final SeasonalBusinessPointModel edited = point(20, 30);
		assertTrue(validate(edited).isEmpty());

		// Each step below breaks one more rule while the earlier ones stay broken, and only the
		// first message is checked. The assertions therefore show which message comes first: a
		// missing date, then end before start, then overlap, then the rate value.
		edited.setSeasonalBPRate(Double.valueOf(-1));
		assertEquals("The value is incorrect. Please double check.", validate(edited).get(0).getValidationMessage());
		// Day 10 is the stored point's last day, so sharing a boundary day already counts as an
		// overlap.
		edited.setSeasonalBPRateStartDate(new Date(10 * 86_400_000L));
		assertEquals("The chosen seasonal BP date is already exists in the other BP. Please double check.",
				validate(edited).get(0).getValidationMessage());
		// End day 5 now lies before start day 10.
		edited.setSeasonalBPRateEndDate(new Date(5 * 86_400_000L));
		assertEquals("Input end date is before start date, please double check", validate(edited).get(0).getValidationMessage());
		// With the end date missing, the result holds exactly one error, even though the rate is
		// still negative and the start still overlaps.
		edited.setSeasonalBPRateEndDate(null);
		final List<ValidationInfo> infos = validate(edited);
		assertEquals(1, infos.size());
		assertEquals("Start Date/End Date for seasonal business point cannot be empty.", infos.get(0).getValidationMessage());
		assertEquals(ValidationSeverity.ERROR, infos.get(0).getValidationSeverity());
	}

	@Test
	public void newPointIsCheckedAgainstTheStoredOnes()
	{
		point(1, 10);
		// Created but not saved, and no rate is set, yet days 20 to 30 still pass. Moving the
		// start to day 5 puts it inside the stored days 1 to 10.
		final SeasonalBusinessPointModel added = modelService.create(SeasonalBusinessPointModel.class);
		added.setProductId("P1");
		added.setSeasonalBPRateStartDate(new Date(20 * 86_400_000L));
		added.setSeasonalBPRateEndDate(new Date(30 * 86_400_000L));
		assertTrue(validate(added).isEmpty());
		added.setSeasonalBPRateStartDate(new Date(5 * 86_400_000L));
		assertEquals("The chosen seasonal BP date is already exists in the other BP. Please double check.",
				validate(added).get(0).getValidationMessage());
	}

	/**
	 * Fetches the validation bean from the host and runs performValidation inside host.run, with
	 * null as the first and third arguments. An empty list means the item passes.
	 */
	private List<ValidationInfo> validate(final Object item)
	{
		final BrameZaSeasonalBusinessPointValidation validation = host.bean("brameZaSeasonalBusinessPointValidation");
		return host.run(() -> validation.performValidation(null, item, null));
	}

	/**
	 * Saves a point for days start to end. start * 86_400_000L is computed as a long, since day 30
	 * is 2,592,000,000 ms, which is past the int limit of 2,147,483,647.
	 */
	private SeasonalBusinessPointModel point(final int start, final int end)
	{
		final SeasonalBusinessPointModel point = modelService.create(SeasonalBusinessPointModel.class);
		point.setProductId("P1");
		point.setSeasonalBPRate(Double.valueOf(2));
		point.setSeasonalBPRateStartDate(new Date(start * 86_400_000L));
		point.setSeasonalBPRateEndDate(new Date(end * 86_400_000L));
		modelService.save(point);
		return point;
	}
}
