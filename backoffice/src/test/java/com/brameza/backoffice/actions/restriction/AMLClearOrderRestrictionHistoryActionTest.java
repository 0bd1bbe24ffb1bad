/*
 * Checks that clearing a times restriction's redemption history sets the count flag to FALSE on
 * each history entry of that restriction only. It also checks that the clear records one
 * saved-values change entry for the restriction under the signed-in user. The modelService field
 * is set in setUp and shared with the history helper, which saves entries whose flag starts as
 * TRUE.
 */
package com.brameza.backoffice.actions.restriction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.brameza.core.model.RedemptionRestrictionHistoryModel;
import com.brameza.core.model.TimesRestrictionModel;

import de.hybris.platform.core.enums.SavedValueEntryType;
import de.hybris.platform.hmc.model.SavedValuesModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLClearOrderRestrictionHistoryActionTest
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
	public void historyOfTheRestrictionStopsCountingAndTheResetIsRecorded()
	{
		final TimesRestrictionModel restriction = modelService.create(TimesRestrictionModel.class);
		// A second restriction with its own history shows that the action limits the reset to the
		// restriction it is given.
		final TimesRestrictionModel other = modelService.create(TimesRestrictionModel.class);
		final RedemptionRestrictionHistoryModel first = history(restriction);
		final RedemptionRestrictionHistoryModel second = history(restriction);
		final RedemptionRestrictionHistoryModel untouched = history(other);

		// The selected restriction itself is the action's context data.
		final String result = host.runAction(host.create(AMLClearOrderRestrictionHistoryAction.class), restriction, null)
				.getResultCode();

		assertEquals("success", result);
		assertEquals(Boolean.FALSE, first.getCountFlag());
		assertEquals(Boolean.FALSE, second.getCountFlag());
		assertEquals(Boolean.TRUE, untouched.getCountFlag());
		final FlexibleSearchService search = host.bean("flexibleSearchService");
		// An empty example matches every SavedValues item. One result therefore means one record
		// for the whole run, even though two history entries were reset.
		final List<SavedValuesModel> saved = search.getModelsByExample(new SavedValuesModel());
		assertEquals(1, saved.size());
		assertSame(restriction, saved.get(0).getModifiedItem());
		// The user is the one signed in during setUp.
		assertEquals("admin", saved.get(0).getUser().getUid());
		assertEquals(SavedValueEntryType.CHANGED, saved.get(0).getModificationType());
		assertEquals("TimesRestriction", saved.get(0).getModifiedItemType().getCode());
	}

	private RedemptionRestrictionHistoryModel history(final TimesRestrictionModel restriction)
	{
		final RedemptionRestrictionHistoryModel history = modelService.create(RedemptionRestrictionHistoryModel.class);
		history.setRedemptionRestriction(restriction);
		// Starting at TRUE means a FALSE after the action can only come from the action.
		history.setCountFlag(Boolean.TRUE);
		modelService.save(history);
		return history;
	}
}
