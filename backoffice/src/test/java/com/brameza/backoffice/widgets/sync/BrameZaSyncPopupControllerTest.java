/*
 * Drives the sync popup controller the way a user would and checks both the lists it offers and
 * what a sync does to approval statuses. Each test creates catalog versions, sync jobs between
 * them and products through the model service. syncPopup composes the popup view with a new
 * controller and sends the items to its "inputObject" socket; sync then picks the first push job
 * and clicks the sync button. The tests read product statuses, the host's outputs, notifications
 * and messages afterwards.
 */
package com.brameza.backoffice.widgets.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brameza.core.model.ProductCostModel;
import com.brameza.core.service.BrameZaProductService;
import com.hybris.backoffice.sync.facades.SynchronizationFacade;
import com.hybris.backoffice.widgets.syncpopup.SyncPopupController.SyncJobEntry;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.catalog.model.SyncItemJobModel;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.product.UnitModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;

import standin.host.BackofficeHost;


public class BrameZaSyncPopupControllerTest
{
	/**
	 * The view that syncPopup composes for each new controller.
	 */
	private static final String VIEW = "backoffice/widgets/bramezasyncpopup/bramezasyncpopup.zul";

	private BackofficeHost host;
	private ModelService modelService;
	private BrameZaProductService productService;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		modelService = host.bean("modelService");
		productService = host.bean("brameZaProductService");
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void partnerProductsArePushedOnlyIntoTheProgrammesCatalogAndSetToCheck()
	{
		final CatalogVersionModel partnerStaged = version("partnerCatalog", "Staged");
		final CatalogVersionModel bramezaStaged = version("bramezaProductCatalog", "Staged");
		final SyncItemJobModel job = job(partnerStaged, bramezaStaged);
		// Two more jobs, partner staged to partner online and brameza staged to partner staged;
		// the assertions below expect neither in the push or the pull list.
		job(partnerStaged, version("partnerCatalog", "Online"));
		job(bramezaStaged, partnerStaged);
		final ProductModel product = product(partnerStaged, ArticleApprovalStatus.DRAFT);
		// With a product cost and a unit set, the test expects the sync to raise no notification.
		product.setProductCosts(Collections.singletonList(modelService.create(ProductCostModel.class)));
		product.setUnit(modelService.create(UnitModel.class));
		modelService.save(product);

		final Component view = syncPopup(product);
		final Listbox pushList = (Listbox) view.getFellow("pushList");
		// Only the job from partner staged to brameza staged is offered for pushing.
		assertEquals(1, pushList.getModel().getSize());
		assertEquals(job, ((SyncJobEntry) pushList.getModel().getElementAt(0)).getJob());
		assertEquals(0, ((Listbox) view.getFellow("pullList")).getModel().getSize());
		sync(view);

		// A draft partner product is set to CHECK both in its own version and in the copy in
		// brameza staged, found by its code P1.
		assertEquals(ArticleApprovalStatus.CHECK, product.getApprovalStatus());
		assertEquals(ArticleApprovalStatus.CHECK, productService.getProductForCode(bramezaStaged, "P1").getApprovalStatus());
		// The started cron job and the task execution info are sent to the host's outputs.
		assertNotNull(host.getOutputs().get("startedSyncCronJob"));
		assertNotNull(host.getOutputs().get("syncTaskExecutionInfo"));
		assertTrue(host.getNotifications().isEmpty());
	}

	@Test
	public void approvedProductsArePublishedToTheirPartnersCatalog()
	{
		final CatalogVersionModel bramezaStaged = version("bramezaProductCatalog", "Staged");
		final CatalogVersionModel bramezaOnline = version("bramezaProductCatalog", "Online");
		final CatalogVersionModel partnerOnline = version("partnerCatalog", "Online");
		job(bramezaStaged, bramezaOnline);
		job(bramezaStaged, partnerOnline);
		final VendorModel vendor = modelService.create(VendorModel.class);
		vendor.setCatalog(partnerOnline.getCatalog());
		final ProductModel product = product(bramezaStaged, ArticleApprovalStatus.APPROVED);
		// The vendor ties the product to the partner catalog, whose online version is the target
		// of the second job.
		product.setVendors(Collections.singleton(vendor));
		modelService.save(product);

		sync(syncPopup(product));

		// An approved product becomes PUBLISHED and gets a redemption start date; the copies in
		// brameza online and partner online are PUBLISHED too.
		assertEquals(ArticleApprovalStatus.PUBLISHED, product.getApprovalStatus());
		assertNotNull(product.getRedemptionStartDate());
		assertEquals(ArticleApprovalStatus.PUBLISHED, productService.getProductForCode(bramezaOnline, "P1").getApprovalStatus());
		assertEquals(ArticleApprovalStatus.PUBLISHED, productService.getProductForCode(partnerOnline, "P1").getApprovalStatus());
	}

	@Test
	public void productsOfASelectionWithTheirCatalogVersionAreCheckedOrPublished()
	{
		final CatalogVersionModel partnerStaged = version("partnerCatalog", "Staged");
		final CatalogVersionModel bramezaStaged = version("bramezaProductCatalog", "Staged");
		job(partnerStaged, bramezaStaged);
		job(bramezaStaged, version("bramezaProductCatalog", "Online"));
		final ProductModel draft = product(partnerStaged, ArticleApprovalStatus.DRAFT);
		draft.setProductCosts(Collections.singletonList(modelService.create(ProductCostModel.class)));
		draft.setUnit(modelService.create(UnitModel.class));
		modelService.save(draft);
		final ProductModel approved = product(bramezaStaged, ArticleApprovalStatus.APPROVED);
		approved.setCode("P2");
		modelService.save(approved);

		// Here the catalog version is sent along with the product as part of the selection.
		sync(syncPopup(draft, partnerStaged));
		sync(syncPopup(approved, bramezaStaged));

		assertEquals(ArticleApprovalStatus.CHECK, draft.getApprovalStatus());
		assertEquals(ArticleApprovalStatus.PUBLISHED, approved.getApprovalStatus());
		assertTrue(host.getNotifications().isEmpty());
	}

	@Test
	public void userWithoutTheApproveRightGetsTheClosedPopup()
	{
		final UserModel user = modelService.create(UserModel.class);
		user.setUid("clerk");
		modelService.save(user);
		host.signIn("clerk");

		// The clerk was saved with no groups, and the test expects this user to lack the right to
		// approve.
		final ProductModel product = product(version("bramezaProductCatalog", "Staged"), ArticleApprovalStatus.APPROVED);
		final Component view = syncPopup(product);
		// The popup is opened twice for the same product; each opening hides the view and adds the
		// same message, so two copies are expected.
		final Component again = syncPopup(product);

		assertFalse(view.isVisible());
		assertFalse(again.isVisible());
		assertEquals(Collections.nCopies(2, "You have no permission to synchronize these items."), host.getMessages());
	}

	/**
	 * A new controller per call, so no state carries over from an earlier popup.
	 */
	private Component syncPopup(final ItemModel... items)
	{
		final BrameZaSyncPopupController controller = new BrameZaSyncPopupController();
		final Component view = host.compose(VIEW, controller);
		host.input(controller, "inputObject", Arrays.asList(items));
		return view;
	}

	/** The user selects the first job of the push list and clicks "sync". */
	private void sync(final Component view)
	{
		// The push list's model is a ListModelList; the selection changes inside host.run, then
		// the click goes through host.click.
		final ListModelList<Object> pushJobs = (ListModelList<Object>) ((Listbox) view.getFellow("pushList")).getModel();
		host.run(() -> pushJobs.addToSelection(pushJobs.get(0)));
		host.click(view.getFellow("sync"));
	}

	/**
	 * Unlike a full setup, this one does not set an active catalog version, and each call creates
	 * a new catalog with the given id.
	 */
	private CatalogVersionModel version(final String catalogId, final String version)
	{
		final CatalogModel catalog = modelService.create(CatalogModel.class);
		catalog.setId(catalogId);
		final CatalogVersionModel catalogVersion = modelService.create(CatalogVersionModel.class);
		catalogVersion.setCatalog(catalog);
		catalogVersion.setVersion(version);
		modelService.save(catalogVersion);
		return catalogVersion;
	}

	/**
	 * The source version is set through setAttributeValue with the facade's qualifier, the target
	 * through its setter.
	 */
	private SyncItemJobModel job(final CatalogVersionModel source, final CatalogVersionModel target)
	{
		final SyncItemJobModel job = modelService.create(SyncItemJobModel.class);
		modelService.setAttributeValue(job, SynchronizationFacade.SOURCE_VERSION, source);
		job.setTargetVersion(target);
		modelService.save(job);
		return job;
	}

	/**
	 * Every product gets the code P1; a test that needs two products renames one.
	 */
	private ProductModel product(final CatalogVersionModel version, final ArticleApprovalStatus status)
	{
		final ProductModel product = modelService.create(ProductModel.class);
		product.setCode("P1");
		product.setCatalogVersion(version);
		product.setApprovalStatus(status);
		modelService.save(product);
		return product;
	}
}
