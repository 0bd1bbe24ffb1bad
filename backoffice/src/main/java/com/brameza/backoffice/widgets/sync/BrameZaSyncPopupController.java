/*
 * Drives the backoffice sync popup. prepareView first requires the productApprove change right,
 * then fills the job lists by selection type: products get only push jobs targeting
 * bramezaProductCatalog and no pull jobs, catalog versions are allowed only for
 * bramezaContentCatalog, and anything else gets the default lists. A sync-button click goes
 * through createSyncTask, which prepares product selections before the task is built. For a Staged
 * target it validates products and marks passing ones CHECK; otherwise it publishes approved
 * products and pushes them to their first vendor's catalog through syncItemsToPartner. Refusals
 * close the popup with a warning through closedSyncPopup.
 */
package com.brameza.backoffice.widgets.sync;

import com.brameza.core.service.BrameZaProductService;
import com.google.common.collect.Lists;
import com.hybris.backoffice.sync.SyncTask;
import com.hybris.backoffice.sync.SyncTaskExecutionInfo;
import com.hybris.backoffice.widgets.notificationarea.event.NotificationEvent;
import com.hybris.backoffice.widgets.syncpopup.SyncJobType;
import com.hybris.backoffice.widgets.syncpopup.SyncJobsLoader;
import com.hybris.backoffice.widgets.syncpopup.SyncPopupController;
import com.hybris.cockpitng.annotations.ViewEvent;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.catalog.model.SyncItemJobModel;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.servicelayer.config.ConfigurationService;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.security.permissions.PermissionCRUDService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.fest.util.Collections;
import org.zkoss.zk.ui.event.Events;

/**
 * Sync popup gated by the productApprove right of ActionRight. Product syncs push only to
 * bramezaProductCatalog and publish approved products to their partner catalogs.
 */
public class BrameZaSyncPopupController extends SyncPopupController
{

	/**
	 * When catalog versions are selected, only a catalog with this id may be synchronized; any
	 * other catalog closes the popup with the missing-permissions message.
	 */
	private static final String BRAMEZA_CONTENT_CATALOG = "bramezaContentCatalog";

	@Resource
	private ConfigurationService configurationService;

	@Resource
	private PermissionCRUDService permissionCRUDService;

	@Resource
	private ModelService modelService;

	@Resource
	private BrameZaProductService brameZaProductService;

	@Override
	@SuppressWarnings("boxing")
	protected void prepareView(final List<ItemModel> itemsToSync)
	{

		//Check the user's right for sync -- the "productApprove" attribute of "ActionRight"
		if (permissionCRUDService.canChangeAttribute("ActionRight", "productApprove"))
		{
			//Get data, such as selected syncJobs and pull target jobs
			final SyncJobsLoader syncJobsLoader = createSyncDataLoader(itemsToSync);
			// A failed loading status skips the lists and closes the popup with that status's own
			// message key.
			if (syncJobsLoader.getLoadingStatus().isOK())
			{
				//Check if selected node is of type product node
				if (itemsToSync.stream().anyMatch(item -> item instanceof ProductModel))
				{
					// Product selections take precedence over catalog versions: pushes are limited
					// to bramezaProductCatalog targets and the pull list stays empty.
					final boolean isMasterCatalog = isMasterCatalog(itemsToSync);
					// Unlike the single-argument base versions, these overloads keep only push
					// jobs whose target catalog is bramezaProductCatalog and leave the pull list
					// empty.
					loadPushJobs(syncJobsLoader.getPushJobs(), isMasterCatalog);
					loadPullJobs(syncJobsLoader.getPullJobs(), isMasterCatalog);

				}
				else if (itemsToSync.stream().anyMatch(item -> item instanceof CatalogVersionModel))
				{
					//Only the content catalog version may be synchronized
					if (BRAMEZA_CONTENT_CATALOG.equals(((CatalogVersionModel) itemsToSync.get(0)).getCatalog().getId()))
					{
						loadPushJobs(syncJobsLoader.getPushJobs());
						loadPullJobs(syncJobsLoader.getPullJobs());
					}
					else
					{
						closedSyncPopup(SyncJobsLoader.SyncJobsLoadingStatus.MISSING_PERMISSIONS.getMsgLabelKey());
					}
				}
				else
				{
					//Any other items, do as default
					loadPushJobs(syncJobsLoader.getPushJobs());
					loadPullJobs(syncJobsLoader.getPullJobs());
				}

				// These run only on branches that did not return early, after the lists are
				// filled, so title, search box and empty-list hiding reflect the loaded jobs.
				adjustTitle(itemsToSync);
				setSearchboxVisibility();
				hideListIfEmpty();
			}
			else
			{
				closedSyncPopup(syncJobsLoader.getLoadingStatus().getMsgLabelKey());
			}
		}
		else
		{
			//The user has no right on product synchronization and content  synchronization
			closedSyncPopup(SyncJobsLoader.SyncJobsLoadingStatus.MISSING_PERMISSIONS.getMsgLabelKey());
		}
	}

	/**
	 * Clears both loaded job lists before closing, then shows a warning with the fixed
	 * sync.cannot.perform title key and the given reason key.
	 */
	private void closedSyncPopup(final String msgLabelKey)
	{
		clearLoadedJobs();
		closeSyncPopup();
		showWarningMessageBox("sync.cannot.perform", msgLabelKey);
	}

	/**
	 * Checks whether the first selected product belongs to the master product catalog
	 * 
	 * @param itemsToSync
	 *           - list of items to sync
	 * @return true if the first selected product is in the master product catalog, otherwise false
	 */
	private boolean isMasterCatalog(final List<ItemModel> itemsToSync)
	{
		// Only the first product in selection order decides the result; a selection without any
		// product returns false.
		final ItemModel product = itemsToSync.stream().filter(item -> item instanceof ProductModel).findFirst().orElse(null);
		if (product != null)
		{
			return "bramezaProductCatalog"
					.equals(((ProductModel) product).getCatalogVersion().getCatalog().getId());
		}
		return false;
	}

	protected void loadPushJobs(final List<SyncItemJobModel> jobs, final boolean isMasterCatalog)
	{
		// Clearing first makes the filtered jobs replace any previously loaded push jobs instead
		// of being appended to them.
		getPushListModel().clear();
		getPushListModel().addAll(packModels(getMasterTargets(jobs), SyncJobType.PUSH));
	}

	/**
	 * For example, jobs targeting bramezaProductCatalog and a partner catalog reduce to the first
	 * job only, so no other target can be chosen for products.
	 */
	private List<SyncItemJobModel> getMasterTargets(final List<SyncItemJobModel> jobs)
	{
		//Filter target which is master catalog
		return jobs.stream().filter(job -> "bramezaProductCatalog".equals(job.getTargetVersion().getCatalog().getId())).collect(
				Collectors.toList());
	}

	/**
	 * Product selections never get pull jobs; the list is only emptied.
	 */
	protected void loadPullJobs(final List<SyncItemJobModel> jobs, final boolean isMasterCatalog)
	{
		getPullListModel().clear();
	}

	@Override
	@ViewEvent(eventName = Events.ON_CLICK, componentID = "sync")
	public void onSyncButtonClick()
	{
		// If no job is selected, the click does nothing.
		final Optional<SyncItemJobModel> selectedSyncJob = getSelectedSyncJob();
		if (selectedSyncJob.isPresent())
		{
			final SyncTask syncTask = createSyncTask(getSyncItems(), selectedSyncJob.get());
			// A null task means no items were left after createSyncTask's filtering, for example a
			// Staged sync in which every product failed validation.
			if (syncTask == null)
			{
				getNotificationService().notifyUser("syncPopup", "syncCannotRunNoItem", NotificationEvent.Level.FAILURE); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			// The cron job code goes to both outputs; an empty Optional means the facade started
			// no job, which is reported as a failure.
			final Optional<String> cronJobCode = getSynchronizationFacade().performSynchronization(syncTask);
			if (cronJobCode.isPresent())
			{
				sendOutput("startedSyncCronJob", cronJobCode.get()); //$NON-NLS-1$
				sendOutput("syncTaskExecutionInfo", new SyncTaskExecutionInfo(syncTask, cronJobCode.get()));
			}
			else
			{
				getNotificationService().notifyUser("syncPopup", "syncCannotRun", NotificationEvent.Level.FAILURE); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

	}

	@Override
	protected SyncTask createSyncTask(Collection<ItemModel> items, final SyncItemJobModel syncJob)
	{
		if (items.stream().anyMatch(item -> item instanceof ProductModel))
		{
			final Map<String, List<ProductModel>> publishProducts = new HashMap<String, List<ProductModel>>();
			// The target version name picks the branch: a Staged target validates products, and
			// any other target version publishes approved ones.
			if ("Staged".equals(syncJob.getTargetVersion().getVersion()))
			{
				// The filter sets CHECK on passing products, and saveAll persists that change.
				// Failing products and items that are no products are neither saved nor synced.
				items = items.stream().filter(item -> item instanceof ProductModel && isTheProductPassTheValidation(item))
						.collect(Collectors.toList());
				modelService.saveAll(items);
			}
			else
			{
				// Here items are not filtered, so every selected item, approved or not, still goes
				// into the main task; only approved products are published and forwarded to
				// partners.
				items.stream().filter(it -> it instanceof ProductModel).forEach(it -> {
					final ProductModel product = (ProductModel) it;
					// Reloads the product before the status check, so the check sees the stored
					// approval status.
					modelService.refresh(product);
					//only process the approved products
					if (ArticleApprovalStatus.APPROVED.equals(product.getApprovalStatus()))
					{
						// Runs before the status is changed to PUBLISHED and the product is saved.
						brameZaProductService.buildRedemptionPeriodsForProduct(product);
						//update approval status
						product.setApprovalStatus(ArticleApprovalStatus.PUBLISHED);
						modelService.save(product);
						addPublishedProduct(publishProducts, product);
					}
				});
				// Partner syncs are started here, before the main task is even returned, and their
				// cron job codes are not reported to the user.
				syncItemsToPartner(publishProducts);
			}
		}
		// An empty or null collection returns null, which onSyncButtonClick reports as
		// syncCannotRunNoItem.
		if (CollectionUtils.isNotEmpty(items))
		{
			final SyncTask syncTask = new SyncTask(Lists.newArrayList(items), syncJob);
			syncTask.setParameters(createSyncCtx());
			return syncTask;
		}
		return null;
	}

	private void syncItemsToPartner(final Map<String, List<ProductModel>> publishProducts)
	{
		if (publishProducts.isEmpty())
		{
			return;
		}
		for (final Map.Entry<String, List<ProductModel>> entry : publishProducts.entrySet())
		{
			// Loads jobs for each partner group separately; only the first push job whose target
			// catalog id equals the group key runs, and the break skips the rest. A group with no
			// matching job is not synced.
			final SyncJobsLoader syncJobsLoader = new SyncJobsLoader(new ArrayList<ItemModel>(entry.getValue()));
			for (final SyncItemJobModel sync : syncJobsLoader.getPushJobs())
			{
				if (entry.getKey().equals(sync.getTargetVersion().getCatalog().getId()))
				{
					final SyncTask syncPartnerTask = new SyncTask(Lists.newArrayList(entry.getValue()), sync);
					syncPartnerTask.setParameters(createSyncCtx());
					getSynchronizationFacade().performSynchronization(syncPartnerTask);
					break;
				}
			}
		}
	}

	/**
	 * Groups products by the catalog id of the first vendor the collection yields. For example,
	 * two products whose first vendors belong to catalog A end up in one list under key A.
	 * Products without vendors are not sent to any partner.
	 */
	private void addPublishedProduct(final Map<String, List<ProductModel>> publishProducts, final ProductModel product)
	{
		if (!Collections.isEmpty(product.getVendors()))
		{
			final String partnerCatalog = product.getVendors().stream().findFirst().get().getCatalog().getId();
			List<ProductModel> productList = publishProducts.get(partnerCatalog);
			if (productList == null)
			{
				productList = new ArrayList<>();
			}
			productList.add(product);
			publishProducts.put(partnerCatalog, productList);
		}
	}

	private boolean isTheProductPassTheValidation(final Object item)
	{
		final ProductModel currentProduct = (ProductModel) item;

		// Only DRAFT, PUBLISHED or UNAPPROVED products can pass; any other status returns false.
		if (ArticleApprovalStatus.DRAFT.equals(currentProduct.getApprovalStatus())
				|| ArticleApprovalStatus.PUBLISHED.equals(currentProduct.getApprovalStatus())
				|| ArticleApprovalStatus.UNAPPROVED.equals(currentProduct.getApprovalStatus()))
		{
			// A base product with a variant type and at least one variant passes immediately, and
			// its status is left unchanged.
			if (currentProduct.getVariantType() != null && CollectionUtils.isNotEmpty(currentProduct.getVariants()))
			{
				return true;
			}
			else if (!CollectionUtils.isEmpty(currentProduct.getProductCosts()) && currentProduct.getUnit() != null)
			{
				if (!checkDeliveryInfo(currentProduct))
				{
					return false;
				}
				// Handling partner and cost must be both set or both absent. For example, a
				// partner with a null cost returns false.
				if ((currentProduct.getHandlingPartner() != null && currentProduct.getHandlingCost() == null)
						|| (currentProduct.getHandlingPartner() == null && currentProduct.getHandlingCost() != null))
				{
					return false;
				}
				// The status is set only in memory; createSyncTask's saveAll persists it.
				currentProduct.setApprovalStatus(ArticleApprovalStatus.CHECK);
				return true;
			}
		}
		return false;
	}

	/**
	 * With no delivery partner, delivery costs must be absent, or none may have a value above
	 * zero: a single cost of 0 passes, a cost of 5 fails. With a delivery partner, at least one
	 * delivery cost must exist.
	 */
	private boolean checkDeliveryInfo(final ProductModel currentProduct)
	{
		if (currentProduct.getDeliveryPartner() == null)
		{
			if (CollectionUtils.isEmpty(currentProduct.getDeliveryCosts()))
			{

				return true;
			}
			else
			{
				return !currentProduct.getDeliveryCosts().stream().anyMatch(cost -> cost.getValue() != null && cost.getValue() > 0);
			}
		}
		else
		{
			return CollectionUtils.isNotEmpty(currentProduct.getDeliveryCosts());
		}
	}
}
