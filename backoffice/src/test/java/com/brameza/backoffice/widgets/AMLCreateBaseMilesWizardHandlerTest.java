/*
 * Tests the wizard handler that creates a store base miles rate. siteRate builds an unsaved rate
 * for a saved base store in HKD at rate 2 with the given partner code. runWizard passes that rate
 * to the handler under the key item. A valid rate is saved and announced on the cockpit event
 * queue; one without a partner code only produces a message.
 */
package com.brameza.backoffice.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brameza.core.model.StoreBaseMilesModel;
import com.brameza.core.service.BrameZaCurrencyService;
import com.hybris.cockpitng.core.events.impl.DefaultCockpitEvent;
import com.hybris.cockpitng.core.events.impl.DefaultCockpitEventQueue;

import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.store.BaseStoreModel;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLCreateBaseMilesWizardHandlerTest
{
	private BackofficeHost host;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void validItemIsSavedAndAnnounced()
	{
		final StoreBaseMilesModel item = siteRate("P1");

		// The third argument is null, and the returned string is the wizard's outcome.
		final String outcome = host.runWizard(host.bean("aMLCreateBaseMilesWizardHandler"), Collections.singletonMap("item", item),
				null);

		// The outcome is cancel even though the item was saved.
		assertEquals("cancel", outcome);
		final List<DefaultCockpitEvent> events = ((DefaultCockpitEventQueue) host.bean("cockpitEventQueue")).getPublishedEvents();
		assertEquals("objectUpdated", events.get(0).getName());
		assertEquals(item, events.get(0).getData());
		// The objectUpdated event carries the item itself and flags it in its context as a new
		// object.
		assertEquals(Boolean.TRUE, events.get(0).getContext().get("updatedObjectIsNew"));
		assertEquals(item, ((ModelService) host.bean("modelService")).get(item.getPk()));
	}

	@Test
	public void invalidItemIsShownAndNotSaved()
	{
		final StoreBaseMilesModel item = siteRate(null);

		host.runWizard(host.bean("aMLCreateBaseMilesWizardHandler"), Collections.singletonMap("item", item), null);

		// This is the only message, and its text ends with a space and a line break.
		assertEquals(Collections.singletonList("Missing Partner Code, please double check. \n"), host.getMessages());
		// A null primary key shows the item was never saved.
		assertNull(item.getPk());
	}

	private StoreBaseMilesModel siteRate(final String partnerCode)
	{
		final ModelService modelService = host.bean("modelService");
		final BaseStoreModel store = modelService.create(BaseStoreModel.class);
		store.setUid("brameza");
		modelService.save(store);
		final StoreBaseMilesModel item = modelService.create(StoreBaseMilesModel.class);
		item.setStoreBaseMiles(store);
		// The currency is looked up by its ISO code through the currency service rather than
		// created here.
		item.setCurrency(((BrameZaCurrencyService) host.bean("brameZaCurrencyService")).getCurrencyForCode("HKD"));
		item.setRate(Double.valueOf(2));
		item.setPartnerCode(partnerCode);
		return item;
	}
}
