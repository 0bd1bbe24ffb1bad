/*
 * Checks how AMLOrderRestrictionTimesRenderer fills a list cell for a redemption history row,
 * depending on the column label. The total column shows the restriction's times, and the used
 * column shows a count over the customer's history rows. Each test runs on a fresh BackofficeHost
 * signed in as admin. render passes a ListColumn that carries only a label to the renderer inside
 * host.run and reads back the cell's label. history builds the rows that link a customer, a
 * restriction and a count flag.
 */
package com.brameza.backoffice.renders;

import static org.junit.Assert.assertEquals;

import com.brameza.core.model.RedemptionRestrictionHistoryModel;
import com.brameza.core.model.TimesRestrictionModel;
import com.hybris.cockpitng.core.config.impl.jaxb.listview.ListColumn;

import de.hybris.platform.core.model.user.CustomerModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zkoss.zul.Listcell;

import standin.host.BackofficeHost;


public class AMLOrderRestrictionTimesRendererTest
{
	/**
	 * A new host is built for each test and closed in tearDown, so no model outlives a test.
	 */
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
	public void totalColumnShowsTheTimesAndOtherColumnsTheMemberCountedUses()
	{
		final TimesRestrictionModel restriction = modelService.create(TimesRestrictionModel.class);
		restriction.setRestrictionTimes(Integer.valueOf(5));
		final TimesRestrictionModel other = modelService.create(TimesRestrictionModel.class);
		final CustomerModel customer = modelService.create(CustomerModel.class);
		customer.setUid("member1");
		final List<RedemptionRestrictionHistoryModel> rows = new ArrayList<>();
		// Four rows for member1: two counted on the restriction, one uncounted on it, and one
		// counted on another restriction. The test expects a used count of 2, so neither the
		// uncounted row nor the other restriction's row may add to it.
		rows.add(history(customer, restriction, true));
		rows.add(history(customer, restriction, true));
		rows.add(history(customer, restriction, false));
		rows.add(history(customer, other, true));
		// Attaches the four rows to the customer as its redemption history before they are saved.
		customer.setRedemptionHistory(rows);
		modelService.saveAll(rows);

		assertEquals("5", render("asiamilesbackoffice.restrictionhistory.restriction.total", rows.get(0)));
		assertEquals("2", render("asiamilesbackoffice.restrictionhistory.restriction.used", rows.get(0)));
		// A row with no restriction must render an empty label in the used column rather than a
		// count.
		assertEquals("", render("asiamilesbackoffice.restrictionhistory.restriction.used",
				history(customer, null, true)));
	}

	/**
	 * Builds a new renderer lookup and column per call; the data type and widget manager arguments
	 * are passed as null.
	 */
	private String render(final String columnLabel, final RedemptionRestrictionHistoryModel row)
	{
		final AMLOrderRestrictionTimesRenderer renderer = host.bean("aMLOrderRestrictionTimesRenderer");
		final ListColumn column = new ListColumn();
		column.setLabel(columnLabel);
		return host.run(() -> {
			final Listcell cell = new Listcell();
			renderer.render(cell, column, row, null, null);
			return cell.getLabel();
		});
	}

	/**
	 * The row is created but not saved here, so the caller decides when to save it.
	 */
	private RedemptionRestrictionHistoryModel history(final CustomerModel customer, final TimesRestrictionModel restriction,
			final boolean counted)
	{
		final RedemptionRestrictionHistoryModel history = modelService.create(RedemptionRestrictionHistoryModel.class);
		history.setCustomer(customer);
		history.setRedemptionRestriction(restriction);
		history.setCountFlag(Boolean.valueOf(counted));
		return history;
	}
}
