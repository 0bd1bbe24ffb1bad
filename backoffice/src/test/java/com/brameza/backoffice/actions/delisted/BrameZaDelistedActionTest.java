/*
 * Checks delisting. As admin, running on a PUBLISHED product sets DELISTED on it and on any other
 * product with the same code, whatever that product's status. Products with other codes are left
 * alone and a notification carries the message. A second test signs in as a user with no rights
 * and expects null. setUp also keeps the model service for the product helper.
 */
package com.brameza.backoffice.actions.delisted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hybris.cockpitng.actions.ActionResult;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.servicelayer.model.ModelService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class BrameZaDelistedActionTest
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
	public void delistsEveryProductWithThePublishedProductsCode()
	{
		// Two products share code P1 with different statuses, and a third uses P2 as a control.
		final ProductModel published = product("P1", ArticleApprovalStatus.PUBLISHED);
		final ProductModel staged = product("P1", ArticleApprovalStatus.APPROVED);
		final ProductModel other = product("P2", ArticleApprovalStatus.PUBLISHED);

		final ActionResult<ProductModel> result = host.runAction(host.create(BrameZaDelistedAction.class), published, null);

		// The staged copy was never passed to the action, yet it is expected to become DELISTED
		// through the shared code.
		assertEquals(ActionResult.SUCCESS, result.getResultCode());
		assertEquals(ArticleApprovalStatus.DELISTED, published.getApprovalStatus());
		assertEquals(ArticleApprovalStatus.DELISTED, staged.getApprovalStatus());
		assertEquals(ArticleApprovalStatus.PUBLISHED, other.getApprovalStatus());
		// The first reference object of the first notification holds the message text.
		assertEquals("Delisted, please check your products again.", host.getNotifications().get(0).getReferenceObjects()[0]);
	}

	@Test
	public void userWithoutTheDelistedRightCannotDelist()
	{
		// A plain user with no groups, so the action's right check should fail.
		final UserModel user = modelService.create(UserModel.class);
		user.setUid("clerk");
		modelService.save(user);
		host.signIn("clerk");

		// Null, not an error result, is what a caller without the right gets.
		assertNull(host.runAction(host.create(BrameZaDelistedAction.class), product("P1", ArticleApprovalStatus.PUBLISHED), null));
	}

	/**
	 * Sets no catalog version, so products differ only in code and status.
	 */
	private ProductModel product(final String code, final ArticleApprovalStatus status)
	{
		final ProductModel product = modelService.create(ProductModel.class);
		product.setCode(code);
		product.setApprovalStatus(status);
		modelService.save(product);
		return product;
	}
}
