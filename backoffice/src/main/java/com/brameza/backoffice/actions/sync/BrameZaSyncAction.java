/*
 * After confirmation, this action sends the selected products to the sync service and reports the
 * outcome through a backoffice notification. getData turns the context data, a single object or a
 * collection, into a list. canPerform enables the action for any non-empty selection. perform
 * keeps only the products that pass validation, sets each one to CHECK, saves them, and passes
 * them to brameZaSyncService with the first product's catalog version. A product passes validation
 * when its approval status is DRAFT, PUBLISHED or UNAPPROVED and it either has variants or passes
 * the base-product checks.
 */
package com.brameza.backoffice.actions.sync;

import com.brameza.backoffice.constants.AsiamilesbackofficeConstants;
import com.brameza.backoffice.services.BrameZaSyncService;
import com.google.common.collect.Lists;
import com.hybris.backoffice.widgets.notificationarea.event.NotificationEvent;
import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;
import com.hybris.cockpitng.engine.impl.AbstractComponentWidgetAdapterAware;
import com.hybris.cockpitng.util.notifications.NotificationService;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BrameZaSyncAction extends AbstractComponentWidgetAdapterAware
		implements CockpitAction<Object, Object> {
	private static final Logger LOG = LoggerFactory.getLogger(BrameZaSyncAction.class);

	@Autowired
	private ModelService modelService;

	@Autowired
	private BrameZaSyncService brameZaSyncService;

	@Autowired
	private NotificationService notificationService;

	@Override
	public boolean canPerform(ActionContext<Object> ctx) {
		// Enabling depends only on the selection not being empty; a selection with no valid
		// products still runs and ends in the warning notification.
		return CollectionUtils.isNotEmpty(getData(ctx));
	}

	@Override
	public boolean needsConfirmation(ActionContext<Object> ctx) {
		return true;
	}

	@Override
	public String getConfirmationMessage(ActionContext<Object> ctx) {
		return "Ready to do the synchronization to Asia Miles?";
	}

	@Override
	public ActionResult<Object> perform(final ActionContext<Object> context) {
		final ActionResult<Object> result = new ActionResult<>(ActionResult.SUCCESS);
		// Invalid items are dropped without a message. For example, if three products are selected
		// and one has status CHECK, two are synced and the notification still reports success.
		List<Object> selectedDataList = getData(context).stream().filter(item -> item instanceof ProductModel && isTheProductPassTheValidation(item))
				.collect(Collectors.toList());
		if (CollectionUtils.isNotEmpty(selectedDataList)) {
			List<ItemModel> performDataList = new ArrayList<ItemModel>();
			// The catalog version comes from the first kept product only, and all items are sent
			// with that version.
			CatalogVersionModel catalogversion = null;
			for (Object item : selectedDataList) {
				ProductModel product = (ProductModel) item;
				// CHECK is not an accepted status in isTheProductPassTheValidation, so a product
				// that was synced once is filtered out on later runs until its status changes.
				product.setApprovalStatus(ArticleApprovalStatus.CHECK);
				performDataList.add(product);
				if (catalogversion == null) {
					catalogversion = product.getCatalogVersion();
				}
			}
			// The status change is persisted before the sync call, so it stays saved if
			// syncVendorItemsToAML throws.
			modelService.saveAll(performDataList);
			brameZaSyncService.syncVendorItemsToAML(performDataList, catalogversion);
			notificationService.notifyUser(AsiamilesbackofficeConstants.PCM_BACKOFFICE, AsiamilesbackofficeConstants.NOTIFICATION_EVENT_TYPE, NotificationEvent.Level.SUCCESS, "The synchronization is done.");
		} else {
			notificationService.notifyUser(AsiamilesbackofficeConstants.PCM_BACKOFFICE, AsiamilesbackofficeConstants.NOTIFICATION_EVENT_TYPE, NotificationEvent.Level.WARNING, "Please check all the required information again.");
		}
		// The flag is added in both branches and the result code stays SUCCESS even when the
		// warning was shown.
		result.getStatusFlags().add(ActionResult.StatusFlag.OBJECT_PERSISTED);
		LOG.info("service=[{}],action[{}],result[{}]", "BrameZaSyncAction", "Product sync", result.getResultCode());
		return result;
	}

	private Boolean isTheProductPassTheValidation(Object item) {
		if (item instanceof ProductModel) {
			ProductModel currentProduct = (ProductModel) item;
			// Any status other than these three, including null, rejects the product.
			boolean wrongApprovalStatus = !(ArticleApprovalStatus.DRAFT.equals(currentProduct.getApprovalStatus())
					|| ArticleApprovalStatus.PUBLISHED.equals(currentProduct.getApprovalStatus())
					|| ArticleApprovalStatus.UNAPPROVED.equals(currentProduct.getApprovalStatus()));
			if (wrongApprovalStatus) {
				return Boolean.FALSE;
			} else if (currentProduct.getVariantType() != null && CollectionUtils.isNotEmpty(currentProduct.getVariants())) {
				return Boolean.TRUE;
			} else {
				// validateBaseProduct returns true on failure, so its result is negated here.
				return !validateBaseProduct(currentProduct);
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * Returns true when the base product fails validation: no product costs, invalid delivery information, only one of handling
	 * partner and handling cost set, or no unit.
	 */
	private boolean validateBaseProduct(ProductModel currentProduct) {
		if (CollectionUtils.isEmpty(currentProduct.getProductCosts())) {
			return true;
		}
		if (!checkDeliveryInfo(currentProduct)) {
			return true;
		}
		// Handling partner and handling cost must be both set or both absent; having only one of
		// them fails.
		if ((currentProduct.getHandlingPartner() != null && currentProduct.getHandlingCost() == null)
				|| (currentProduct.getHandlingPartner() == null && currentProduct.getHandlingCost() != null)) {
			return true;
		}
		if (currentProduct.getUnit() == null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true when the delivery data is acceptable. Without a delivery partner, the product
	 * passes when it has no delivery costs or when none of them is positive (values 0 and null
	 * pass, 5 fails); with a partner, it needs at least one delivery cost.
	 */
	private boolean checkDeliveryInfo(ProductModel currentProduct) {
		if (currentProduct.getDeliveryPartner() == null) {
			if (CollectionUtils.isEmpty(currentProduct.getDeliveryCosts())) {
				return true;
			} else {
				return !currentProduct.getDeliveryCosts().stream().anyMatch(cost -> cost.getValue() != null && cost.getValue() > 0);
			}
		}
		return CollectionUtils.isNotEmpty(currentProduct.getDeliveryCosts());
	}

	/**
	 * Null data gives an empty list, which disables the action through canPerform; collection
	 * elements are copied one by one into a new list.
	 */
	protected List<Object> getData(final ActionContext<Object> context) {
		List<Object> list = Lists.newArrayList();
		if (context.getData() != null) {
			if (context.getData() instanceof Collection) {
				list.addAll((Collection) context.getData());
			} else {
				list.add(context.getData());
			}
		}
		return list;
	}

}
