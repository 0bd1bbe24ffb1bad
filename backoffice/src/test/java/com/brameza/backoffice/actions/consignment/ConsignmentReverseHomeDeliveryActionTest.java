/*
 * Checks that reversing a home delivery, run as admin, moves a DELIVERING consignment back to
 * CREATED and stores that status.
 */
package com.brameza.backoffice.actions.consignment;

import static org.junit.Assert.assertEquals;

import com.brameza.core.enums.ProductType;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.servicelayer.model.ModelService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class ConsignmentReverseHomeDeliveryActionTest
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
	public void deliveringHomeDeliveryGoesBackToCreated()
	{
		final ModelService modelService = host.bean("modelService");
		final ConsignmentModel consignment = modelService.create(ConsignmentModel.class);
		// Starts in DELIVERING, the status the home-delivery confirmation sets, so this checks
		// that step is undone.
		consignment.setStatus(ConsignmentStatus.DELIVERING);
		consignment.setCollectionMethod(ProductType.HOME_DELIVERY);
		modelService.save(consignment);

		assertEquals("success",
				host.runAction(host.create(ConsignmentReverseHomeDeliveryAction.class), consignment, null).getResultCode());
		// Reads the consignment back by PK to check the saved status, not only the in-memory
		// model.
		assertEquals(ConsignmentStatus.CREATED, ((ConsignmentModel) modelService.get(consignment.getPk())).getStatus());
	}
}
