/*
 * Checks that disapproving a CHECK product in the Staged version of bramezaProductCatalog also
 * sets UNAPPROVED on the product with the same code in partnerCatalog. It also checks that a
 * notification carries the message.
 */
package com.brameza.backoffice.actions.disapprove;

import static org.junit.Assert.assertEquals;

import com.hybris.cockpitng.actions.ActionResult;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.servicelayer.model.ModelService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class BrameZaDisapproveActionTest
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
	public void disapprovesTheProductAndItsPartnerCopy()
	{
		final ProductModel product = product("bramezaProductCatalog");
		// Shares code P1 and version name Staged with the first product and differs only in
		// catalog id; it is never passed to the action.
		final ProductModel partnerCopy = product("partnerCatalog");

		final ActionResult<ProductModel> result = host.runAction(host.create(BrameZaDisapproveAction.class), product, null);

		assertEquals(ActionResult.SUCCESS, result.getResultCode());
		assertEquals(ArticleApprovalStatus.UNAPPROVED, product.getApprovalStatus());
		assertEquals(ArticleApprovalStatus.UNAPPROVED, partnerCopy.getApprovalStatus());
		assertEquals("Disapprove, please check your products again.", host.getNotifications().get(0).getReferenceObjects()[0]);
	}

	/**
	 * Every call builds a new catalog with the given id and a Staged version, and saves a CHECK
	 * product with code P1 in it.
	 */
	private ProductModel product(final String catalogId)
	{
		final ModelService modelService = host.bean("modelService");
		final CatalogModel catalog = modelService.create(CatalogModel.class);
		catalog.setId(catalogId);
		final CatalogVersionModel staged = modelService.create(CatalogVersionModel.class);
		staged.setCatalog(catalog);
		staged.setVersion("Staged");
		final ProductModel product = modelService.create(ProductModel.class);
		product.setCode("P1");
		product.setCatalogVersion(staged);
		product.setApprovalStatus(ArticleApprovalStatus.CHECK);
		modelService.save(product);
		return product;
	}
}
