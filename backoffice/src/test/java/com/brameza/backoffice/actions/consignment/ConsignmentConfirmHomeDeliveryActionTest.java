/*
 * Checks home-delivery confirmation. A CREATED consignment that has a tracking URL and number but
 * no delivery date is refused with a message. After a delivery date is set, the action succeeds
 * and the stored status becomes DELIVERING.
 */
package com.brameza.backoffice.actions.consignment;

import static org.junit.Assert.assertEquals;

import com.brameza.core.enums.ProductType;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class ConsignmentConfirmHomeDeliveryActionTest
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
	public void shipmentIsConfirmedOnceTheLogisticsAreComplete()
	{
		final ModelService modelService = host.bean("modelService");
		final ConsignmentModel consignment = modelService.create(ConsignmentModel.class);
		consignment.setStatus(ConsignmentStatus.CREATED);
		consignment.setCollectionMethod(ProductType.HOME_DELIVERY);
		// Tracking URL and number are already present, so the first failure shows the delivery
		// date alone is still missing.
		consignment.setTrackingUrl("http://track");
		consignment.setTrackingNumber("T1");
		modelService.save(consignment);
		final ConsignmentConfirmHomeDeliveryAction action = host.create(ConsignmentConfirmHomeDeliveryAction.class);

		assertEquals("error", host.runAction(action, consignment, null).getResultCode());
		assertEquals(Collections.singletonList("Please input all the logistic information required for Home Delivery."),
				host.getMessages());

		// Set in memory without a save; the action is run on this same instance.
		consignment.setDeliveryDate(new Date());
		assertEquals("success", host.runAction(action, consignment, null).getResultCode());
		// Reads the consignment back by PK to confirm that DELIVERING was stored.
		assertEquals(ConsignmentStatus.DELIVERING, ((ConsignmentModel) modelService.get(consignment.getPk())).getStatus());
	}
}
