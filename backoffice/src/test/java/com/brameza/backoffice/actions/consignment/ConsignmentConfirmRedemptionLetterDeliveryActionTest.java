/*
 * Checks redemption-letter delivery confirmation on two CREATED consignments that differ only in
 * sub collection method: null and COMMITMENT. Without a send date the action fails with a message.
 * With one, the null case ends SHIPPED and the COMMITMENT case ends DELIVERING. The letter helper
 * builds each consignment with the same tracking details.
 */
package com.brameza.backoffice.actions.consignment;

import static org.junit.Assert.assertEquals;

import com.brameza.core.enums.ProductType;
import com.brameza.core.enums.SubCollectionMethod;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class ConsignmentConfirmRedemptionLetterDeliveryActionTest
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
	public void letterIsShippedOrDeliveringByItsSubCollectionMethod()
	{
		// Passes null, not MAPPING, as the sub collection method; the test expects this case to
		// stop at SHIPPED.
		final ConsignmentModel mapping = letter(null);
		final ConsignmentModel commitment = letter(SubCollectionMethod.COMMITMENT);
		final ConsignmentConfirmRedemptionLetterDeliveryAction action = host.create(ConsignmentConfirmRedemptionLetterDeliveryAction.class);

		// Only the first consignment is run before the send dates are set, and that run fails on
		// the missing date.
		assertEquals("error", host.runAction(action, mapping, null).getResultCode());
		assertEquals(Collections.singletonList("Please input all the logistic information required for Redemption Letter."),
				host.getMessages());

		// Tracking details already exist, so the send date is the only field added before the runs
		// that succeed.
		mapping.setRedemptionLetterSendDate(new Date());
		commitment.setRedemptionLetterSendDate(new Date());
		// The results of these two runs are not checked; the stored statuses below are the
		// assertions.
		host.runAction(action, mapping, null);
		host.runAction(action, commitment, null);
		final ModelService modelService = host.bean("modelService");
		assertEquals(ConsignmentStatus.SHIPPED, ((ConsignmentModel) modelService.get(mapping.getPk())).getStatus());
		assertEquals(ConsignmentStatus.DELIVERING, ((ConsignmentModel) modelService.get(commitment.getPk())).getStatus());
	}

	/**
	 * Creates and saves a CREATED redemption-letter consignment with tracking URL and number. Only
	 * the sub collection method varies between calls.
	 */
	private ConsignmentModel letter(final SubCollectionMethod subCollectionMethod)
	{
		final ModelService modelService = host.bean("modelService");
		final ConsignmentModel consignment = modelService.create(ConsignmentModel.class);
		consignment.setStatus(ConsignmentStatus.CREATED);
		consignment.setCollectionMethod(ProductType.REDEMPTION_LETTER);
		consignment.setSubCollectionMethod(subCollectionMethod);
		consignment.setTrackingUrl("http://track");
		consignment.setTrackingNumber("T1");
		modelService.save(consignment);
		return consignment;
	}
}
