/*
 * Checks that confirming collection of a SHIPPED redemption letter with sub collection method
 * MAPPING succeeds once. The run moves the consignment to DELIVERING, sets mappingConfirmed and
 * records a collection date, all read back by PK. A second run on the same consignment returns
 * null.
 */
package com.brameza.backoffice.actions.consignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brameza.core.enums.ProductType;
import com.brameza.core.enums.SubCollectionMethod;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.servicelayer.model.ModelService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class ConsignmentRedemptionLetterConfirmActionTest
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
	public void shippedLetterIsConfirmedCollectedOnce()
	{
		final ModelService modelService = host.bean("modelService");
		final ConsignmentModel consignment = modelService.create(ConsignmentModel.class);
		// Starts in SHIPPED, which is the state this action works from.
		consignment.setStatus(ConsignmentStatus.SHIPPED);
		consignment.setCollectionMethod(ProductType.REDEMPTION_LETTER);
		consignment.setSubCollectionMethod(SubCollectionMethod.MAPPING);
		modelService.save(consignment);
		final ConsignmentRedemptionLetterConfirmAction action = host.create(ConsignmentRedemptionLetterConfirmAction.class);

		assertEquals("success", host.runAction(action, consignment, null).getResultCode());
		final ConsignmentModel saved = (ConsignmentModel) modelService.get(consignment.getPk());
		assertEquals(ConsignmentStatus.DELIVERING, saved.getStatus());
		assertTrue(saved.getMappingConfirmed().booleanValue());
		assertNotNull(saved.getCollectionDate());
		// After the first run the consignment is DELIVERING, and the action then returns no
		// result.
		assertNull(host.runAction(action, consignment, null));
	}
}
