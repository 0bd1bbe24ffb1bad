/*
 * Checks that confirming e-voucher delivery on a consignment in EVOUCHER_SENT, of collection
 * method EVOUCHER_QR and sub collection method MAPPING, succeeds. It then reads both records back
 * to assert the consignment's consumption date, mapping flag and DELIVERING status, and that the
 * voucher is USED. setUp signs in as admin and tearDown closes the host.
 */
package com.brameza.backoffice.actions.consignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brameza.core.enums.EVoucherStatus;
import com.brameza.core.enums.ProductType;
import com.brameza.core.enums.SubCollectionMethod;
import com.brameza.core.model.EVoucherModel;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.servicelayer.model.ModelService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class ConsignmentConfirmEVoucherDeliveryActionTest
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
	public void sentMappingVoucherIsConsumedAndUsed()
	{
		final ModelService modelService = host.bean("modelService");
		// The voucher starts AVAILABLE, so a USED status afterwards can only come from the action.
		final EVoucherModel voucher = modelService.create(EVoucherModel.class);
		voucher.setCode("E1");
		voucher.setStatus(EVoucherStatus.AVAILABLE);
		final ConsignmentModel consignment = modelService.create(ConsignmentModel.class);
		consignment.setStatus(ConsignmentStatus.EVOUCHER_SENT);
		consignment.setCollectionMethod(ProductType.EVOUCHER_QR);
		consignment.setSubCollectionMethod(SubCollectionMethod.MAPPING);
		// The consignment points at the voucher; that link is how the action reaches the voucher
		// it marks as used.
		consignment.setEVoucher(voucher);
		// Both are saved so each has a PK, which the assertions below use to read them back.
		modelService.saveAll(java.util.Arrays.asList(voucher, consignment));

		assertEquals("success",
				host.runAction(host.create(ConsignmentConfirmEVoucherDeliveryAction.class), consignment, null).getResultCode());
		// Reads the consignment again by PK through the model service, so the assertions check
		// what was saved and not only the test's own reference.
		final ConsignmentModel saved = (ConsignmentModel) modelService.get(consignment.getPk());
		assertNotNull(saved.getConsumptionDate());
		assertTrue(saved.getMappingConfirmed().booleanValue());
		assertEquals(ConsignmentStatus.DELIVERING, saved.getStatus());
		assertEquals(EVoucherStatus.USED, ((EVoucherModel) modelService.get(voucher.getPk())).getStatus());
	}
}
