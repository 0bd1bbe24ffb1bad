/*
 * Tests the wizard that creates seasonal business rates. A rate for days 1 to 10 is saved first.
 * Four unsaved candidates are then run through the handler under the key newSeasonalBusinessPoint.
 * Only a positive rate with a later, non-overlapping range finishes with done; each of the other
 * three returns null and leaves one message, in order.
 */
package com.brameza.backoffice.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brameza.core.model.SeasonalBusinessPointModel;

import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class BrameZaCreateSeasonalBusinessRateHandlerTest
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
	public void rateIsDoneWhenPositiveNotOverlappingAndInOrder()
	{
		modelService.save(point(2.0, 1, 10));

		// Day 11 follows the stored day 10, so this one passes. Rate 0 fails the value check, a
		// start on day 10 overlaps the stored range, and days 30 to 25 are reversed.
		assertEquals("done", wizard(point(1.5, 11, 20)));
		assertNull(wizard(point(0.0, 11, 20)));
		assertNull(wizard(point(1.5, 10, 20)));
		assertNull(wizard(point(1.5, 30, 25)));
		assertEquals(Arrays.asList("The value is incorrect. Please double check.",
				"The chosen seasonal BP date is already exists in the other BP. Please double check.",
				"Input end date is before start date, please double check"), host.getMessages());
	}

	private String wizard(final SeasonalBusinessPointModel point)
	{
		return host.runWizard(host.bean("brameZaCreateSeasonalBusinessRateHandler"),
				Collections.singletonMap("newSeasonalBusinessPoint", point), null);
	}

	/**
	 * Builds the point without saving it, so only points saved by the test count as stored ones.
	 */
	private SeasonalBusinessPointModel point(final double rate, final int start, final int end)
	{
		final SeasonalBusinessPointModel point = modelService.create(SeasonalBusinessPointModel.class);
		point.setProductId("P1");
		point.setSeasonalBPRate(Double.valueOf(rate));
		point.setSeasonalBPRateStartDate(new Date(start * 86_400_000L));
		point.setSeasonalBPRateEndDate(new Date(end * 86_400_000L));
		return point;
	}
}
