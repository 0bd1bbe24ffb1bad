/*
 * Checks the sync action. Partner-catalog products that have the required data are set to approval
 * status CHECK and copied into the Staged version of bramezaProductCatalog, and a notification
 * says the sync is done. A product without costs keeps its status, and a warning notification is
 * raised instead. The version and product helpers save catalog versions and products through the
 * shared modelService. The first test also saves a sync job from partner Staged to brameza Staged
 * before running the action.
 */
package com.brameza.backoffice.actions.sync;

import static org.junit.Assert.assertEquals;

import com.brameza.core.model.ProductCostModel;
import com.brameza.core.service.BrameZaProductService;
import com.hybris.backoffice.sync.facades.SynchronizationFacade;
import com.hybris.backoffice.widgets.notificationarea.event.NotificationEvent;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.catalog.model.SyncItemJobModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.product.UnitModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class BrameZaSyncActionTest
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
	public void validProductsAreSetToCheckAndSynchronisedToTheProgrammesCatalog()
	{
		final CatalogVersionModel partnerStaged = version("partnerCatalog");
		final CatalogVersionModel bramezaStaged = version("bramezaProductCatalog");
		final SyncItemJobModel job = modelService.create(SyncItemJobModel.class);
		// The job's source version is set through setAttributeValue with the facade's
		// SOURCE_VERSION key, while the target uses its typed setter.
		modelService.setAttributeValue(job, SynchronizationFacade.SOURCE_VERSION, partnerStaged);
		job.setTargetVersion(bramezaStaged);
		modelService.save(job);
		final ProductModel valid = product(partnerStaged, "P1", ArticleApprovalStatus.DRAFT);
		// The product that is expected to sync gets a product cost and a unit. The second test
		// shows that a product lacking costs is not synchronised.
		valid.setProductCosts(Collections.singletonList(modelService.create(ProductCostModel.class)));
		valid.setUnit(modelService.create(UnitModel.class));
		modelService.save(valid);
		// P2 is saved with neither costs nor a unit.
		final ProductModel approved = product(partnerStaged, "P2", ArticleApprovalStatus.APPROVED);

		host.runAction(host.create(BrameZaSyncAction.class), Arrays.asList(valid, approved), null);

		// The source product itself moves from DRAFT to CHECK, and the copy found below carries
		// the same status.
		assertEquals(ArticleApprovalStatus.CHECK, valid.getApprovalStatus());
		final ProductModel copy = host.<BrameZaProductService> bean("brameZaProductService").getProductForCode(bramezaStaged, "P1");
		assertEquals(ArticleApprovalStatus.CHECK, copy.getApprovalStatus());
		// Exactly one product with code P2 exists, so the action created no copy of it in the
		// target version.
		assertEquals(1, host.<BrameZaProductService> bean("brameZaProductService").getProductsForCode("P2").size());
		// The message text is the first reference object of the first notification raised.
		assertEquals("The synchronization is done.", host.getNotifications().get(0).getReferenceObjects()[0]);
	}

	@Test
	public void productWithoutCostsIsNotSynchronised()
	{
		final ProductModel product = product(version("partnerCatalog"), "P1", ArticleApprovalStatus.DRAFT);

		// Here the context is a single product rather than a list.
		host.runAction(host.create(BrameZaSyncAction.class), product, null);

		// The status stays DRAFT, so the product was not moved to CHECK.
		assertEquals(ArticleApprovalStatus.DRAFT, product.getApprovalStatus());
		final NotificationEvent warning = host.getNotifications().get(0);
		assertEquals(NotificationEvent.Level.WARNING, warning.getLevel());
		assertEquals("Please check all the required information again.", warning.getReferenceObjects()[0]);
	}

	/**
	 * Creates a new catalog with the given id on each call, and returns its saved "Staged"
	 * version.
	 */
	private CatalogVersionModel version(final String catalogId)
	{
		final CatalogModel catalog = modelService.create(CatalogModel.class);
		catalog.setId(catalogId);
		final CatalogVersionModel staged = modelService.create(CatalogVersionModel.class);
		staged.setCatalog(catalog);
		staged.setVersion("Staged");
		modelService.save(staged);
		return staged;
	}

	private ProductModel product(final CatalogVersionModel version, final String code, final ArticleApprovalStatus status)
	{
		final ProductModel product = modelService.create(ProductModel.class);
		product.setCode(code);
		product.setCatalogVersion(version);
		product.setApprovalStatus(status);
		modelService.save(product);
		return product;
	}
}
