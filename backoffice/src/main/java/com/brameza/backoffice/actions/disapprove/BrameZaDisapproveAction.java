/*
 * Sets a staged product that awaits check to UNAPPROVED, along with one partner-catalog product
 * that has the same code. canPerform enables the action only for an unmodified product in a Staged
 * catalog version with CHECK status, and only when the user holds the productApprove action right.
 * The framework then asks for confirmation and calls perform. perform finds the products with the
 * same code through the product service and updates the first one outside bramezaProductCatalog.
 * It then updates the selected product, notifies the user and logs the outcome.
 */
package com.brameza.backoffice.actions.disapprove;

import com.brameza.backoffice.constants.AsiamilesbackofficeConstants;
import com.brameza.core.service.BrameZaProductService;
import com.hybris.backoffice.widgets.notificationarea.event.NotificationEvent;
import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;
import com.hybris.cockpitng.dataaccess.facades.object.ObjectFacade;
import com.hybris.cockpitng.engine.impl.AbstractComponentWidgetAdapterAware;
import com.hybris.cockpitng.util.notifications.NotificationService;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.security.permissions.PermissionCRUDService;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Cockpit action to disapprove a staged product and its partner catalog counterpart
 */
public class BrameZaDisapproveAction extends AbstractComponentWidgetAdapterAware implements CockpitAction<ProductModel, ProductModel> {

    private static final Logger LOG = LoggerFactory.getLogger(BrameZaDisapproveAction.class);

    @Resource
    private ObjectFacade objectFacade;
    @Autowired
    private ModelService modelService;
    @Autowired
    private BrameZaProductService brameZaProductService;
    @Autowired
    private NotificationService notificationService;
    @Autowired
    private PermissionCRUDService permissionCRUDService;

    @Override
    public boolean canPerform(ActionContext<ProductModel> ctx) {
        ProductModel data = ctx.getData();
        // Rejects the action when nothing is selected, when the catalog version name is not
        // exactly Staged, or when the user may not change the productApprove attribute of
        // ActionRight. The approve right therefore also gates disapproving.
        if (ctx.getData() == null || !"Staged".equals(data.getCatalogVersion().getVersion()) || !permissionCRUDService.canChangeAttribute("ActionRight", "productApprove")) {
            return false;
        }
        boolean isAllowedAction = ArticleApprovalStatus.CHECK.equals(data.getApprovalStatus());
        // While the selected product has unsaved edits in the editor, the action stays disabled
        // until those edits are saved or discarded, so the status change is never mixed with
        // pending changes.
        if (!objectFacade.isModified(data) && isAllowedAction) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean needsConfirmation(ActionContext<ProductModel> ctx) {
        return true;
    }

    @Override
    public String getConfirmationMessage(ActionContext<ProductModel> ctx) {

        return "Please confirm all the information for approval action.";
    }

    @Override
    public ActionResult<ProductModel> perform(ActionContext<ProductModel> actionContext) {
        // The result stays ERROR only when no product is selected. Otherwise both saves run before
        // it becomes SUCCESS.
        ActionResult<ProductModel> result = new ActionResult<>(ActionResult.ERROR);
        ProductModel currentData = actionContext.getData();
        if (currentData != null) {
            // The lookup is by code only, so the list can hold the selected product as well. That
            // product is left out of partner selection only when its catalog id is
            // bramezaProductCatalog.
            List<ProductModel> productModels = brameZaProductService.getProductsForCode(currentData.getCode());
            // The partner product is the first product with this code whose catalog is not
            // bramezaProductCatalog. If there are several such products, only that first one is
            // updated.
            ProductModel partnerProductModel = productModels.stream()
                    .filter(pm -> !"bramezaProductCatalog".equals(pm.getCatalogVersion().getCatalog().getId()))
                    .findFirst().orElse(null);

            // With no partner product, only the selected product changes, and the result is still
            // SUCCESS.
            if (partnerProductModel != null) {
                partnerProductModel.setApprovalStatus(ArticleApprovalStatus.UNAPPROVED);
                modelService.save(partnerProductModel);
            }
            currentData.setApprovalStatus(ArticleApprovalStatus.UNAPPROVED);
            modelService.save(currentData);
            result = new ActionResult<>(ActionResult.SUCCESS);
        }
        notificationService.notifyUser(AsiamilesbackofficeConstants.PCM_BACKOFFICE, AsiamilesbackofficeConstants.NOTIFICATION_EVENT_TYPE, NotificationEvent.Level.SUCCESS, "Disapprove, please check your products again.");
        result.getStatusFlags().add(ActionResult.StatusFlag.OBJECT_PERSISTED);
        // The empty-string fallback keeps the log line valid for a null selection.
        String productCode = Objects.nonNull(currentData) ? currentData.getCode() : "";
        LOG.info("service=[{}],action[{}],product[{}],result[{}]", "BrameZaDisapproveAction", "Product disapprove", productCode, result.getResultCode());
        return result;
    }
}
