/*
 * Checks email-delivery confirmation as a product partner user. The action right is granted to
 * group uid partners through a system property. The first run lacks an email send date and fails
 * with a message. The second run succeeds and moves the consignment to DELIVERING, and a third run
 * returns null. Fixtures are saved as admin before the test signs in as the partner.
 */
package com.brameza.backoffice.actions.consignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brameza.core.enums.ProductType;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class ConsignmentConfirmEmailDeliveryActionTest
{
	private BackofficeHost host;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		// System properties are JVM-wide, so tearDown clears this grant to keep it from reaching
		// later tests in the same JVM.
		System.setProperty("permission.partners", "ActionRight.consignmentEmailDelivery");
	}

	@After
	public void tearDown()
	{
		System.clearProperty("permission.partners");
		host.close();
	}

	@Test
	public void productPartnerConfirmsTheEmailAndTheConsignmentIsDelivering()
	{
		final ModelService modelService = host.bean("modelService");
		final VendorModel vendor = modelService.create(VendorModel.class);
		vendor.setCode("v1");
		final UserGroupModel group = modelService.create(UserGroupModel.class);
		group.setUid("partners");
		// partner1 belongs to vendor v1 and to group partners, which matches both the grant above
		// and the consignment's product partner.
		final VendorUserModel user = modelService.create(VendorUserModel.class);
		user.setUid("partner1");
		user.setVendor(vendor);
		user.setGroups(Collections.singleton(group));
		final ConsignmentModel consignment = modelService.create(ConsignmentModel.class);
		consignment.setCode("c1");
		consignment.setStatus(ConsignmentStatus.CREATED);
		consignment.setCollectionMethod(ProductType.EMAIL_DELIVERY);
		consignment.setProductPartner(vendor);
		modelService.saveAll(java.util.Arrays.asList(vendor, group, user, consignment));
		// Switches from admin to the partner only after all fixtures are saved, so the action runs
		// with the partner's rights.
		host.signIn("partner1");
		final ConsignmentConfirmEmailDeliveryAction action = host.create(ConsignmentConfirmEmailDeliveryAction.class);

		// Fails because no email send date is set yet; the status stays CREATED.
		assertEquals("error", host.runAction(action, consignment, null).getResultCode());
		assertEquals(Collections.singletonList("Please input email send date for Email Delivery!"), host.getMessages());

		// The date is set only on the in-memory model and is never saved before the next run.
		consignment.setEmailSendDate(new Date());
		assertEquals("success", host.runAction(action, consignment, null).getResultCode());
		assertEquals(ConsignmentStatus.DELIVERING, ((ConsignmentModel) modelService.get(consignment.getPk())).getStatus());
		// Once the consignment is DELIVERING, running the action again gives no result at all, not
		// an error.
		assertNull(host.runAction(action, consignment, null));
	}
}
