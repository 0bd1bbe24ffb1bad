/*
 * Tests the consignment validation bean by editing the tracking number of a saved home-delivery
 * consignment and checking the infos it returns. validateTrackingNumberEdit saves a consignment
 * with the given status and tracking number T1. It then builds an unsaved copy carrying the same
 * values and primary key, changes the number to T2 and validates that copy. The status rule is
 * checked as admin, and the group rule after signing in as a vendor user.
 */
package com.brameza.backoffice.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameza.core.enums.ProductType;
import com.hybris.cockpitng.validation.model.ValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationSeverity;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class ConsignmentValidationTest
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
	public void trackingNumberIsLockedOnceTheConsignmentLeftCreated()
	{
		// DELIVERING is past CREATED, so the changed number is rejected with an error. A
		// consignment still in CREATED accepts the same change.
		final List<ValidationInfo> infos = validateTrackingNumberEdit(ConsignmentStatus.DELIVERING);
		assertEquals("Home delivery fields cannot be changed once the consignment left CREATED.",
				infos.get(0).getValidationMessage());
		assertEquals(ValidationSeverity.ERROR, infos.get(0).getValidationSeverity());
		assertTrue(validateTrackingNumberEdit(ConsignmentStatus.CREATED).isEmpty());
	}

	@Test
	public void onlyADeliveryPartnerMayEditTheTracking()
	{
		// Only the uids of the two groups are set. The user starts in the product-partner group,
		// so the edit is refused even though the consignment is still CREATED.
		final UserGroupModel productPartners = modelService.create(UserGroupModel.class);
		productPartners.setUid("iRedeem-productpartnergroup");
		final UserGroupModel deliveryPartners = modelService.create(UserGroupModel.class);
		deliveryPartners.setUid("iRedeem-deliverypartnergroup");
		final VendorUserModel user = modelService.create(VendorUserModel.class);
		user.setUid("partner1");
		user.setGroups(Collections.singleton(productPartners));
		modelService.saveAll(java.util.Arrays.asList(productPartners, deliveryPartners, user));
		// Signing in switches the current user for the validations that follow.
		host.signIn("partner1");

		assertEquals("Only a delivery partner may change the delivery date, tracking number and tracking URL.",
				validateTrackingNumberEdit(ConsignmentStatus.CREATED).get(0).getValidationMessage());
		// Only the in-memory user's groups change; the user is not saved again before the next
		// validation, which then passes.
		user.setGroups(Collections.singleton(deliveryPartners));
		assertTrue(validateTrackingNumberEdit(ConsignmentStatus.CREATED).isEmpty());
	}

	private List<ValidationInfo> validateTrackingNumberEdit(final ConsignmentStatus status)
	{
		final ConsignmentModel stored = modelService.create(ConsignmentModel.class);
		stored.setCollectionMethod(ProductType.HOME_DELIVERY);
		stored.setStatus(status);
		stored.setTrackingNumber("T1");
		modelService.save(stored);
		// the editor area's working copy: the store keeps the saved values until it is saved
		final ConsignmentModel edited = new ConsignmentModel();
		// Both the property values and the primary key are copied, so the copy refers to the
		// stored consignment while carrying a different tracking number.
		stored.getAllValues().forEach(edited::setProperty);
		edited.setPk(stored.getPk());
		edited.setTrackingNumber("T2");
		final ConsignmentValidation validation = host.bean("consignmentValidation");
		return host.run(() -> validation.performValidation(null, edited, null));
	}
}
