/*
 * Backoffice action that approves a product. canPerform allows the action only for a Staged
 * catalog version, when the user holds the productApprove right on ActionRight, the status is
 * CHECK and there are no unsaved edits. After the confirmation, which is always required, perform
 * sets APPROVED on the product and on the first same-code product outside bramezaProductCatalog,
 * then saves both. It then generates price rows by product code, notifies the user and logs the
 * result code.
 */
package com.brameza.backoffice.actions.approve;

import com.brameza.backoffice.constants.AsiamilesbackofficeConstants;
import com.brameza.core.service.BrameZaPriceRowService;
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
 * Approves a Staged product under check, also approves its copy in a non-bramezaProductCatalog
 * catalog, then generates price rows.
 */
public class BrameZaApproveAction extends AbstractComponentWidgetAdapterAware implements CockpitAction<ProductModel, ProductModel> {

    private static final Logger LOG = LoggerFactory.getLogger(BrameZaApproveAction.class);

    @Resource
    private ObjectFacade objectFacade;

    @Autowired
    private ModelService modelService;

    @Autowired
    private BrameZaProductService brameZaProductService;

    @Autowired
    private BrameZaPriceRowService brameZaPriceRowService;

    @Autowired
    private NotificationService notificationService;

    @Autowired
    private PermissionCRUDService permissionCRUDService;



    @Override
    public boolean canPerform(ActionContext<ProductModel> ctx) {
        ProductModel data = ctx.getData();

        // The version name must equal "Staged" exactly, and the catalog version must be non-null.
        // The permission is checked before the approval status.
        if (data != null && "Staged".equals(data.getCatalogVersion().getVersion()) && permissionCRUDService.canChangeAttribute("ActionRight","productApprove")) {
            // Only allow approval if status is "under check"
            boolean isAllowedAction = ArticleApprovalStatus.CHECK.equals(data.getApprovalStatus());
            // Unsaved edits in the editor block the action, so approval only applies to the stored
            // state.
            if (!objectFacade.isModified(data) && isAllowedAction) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean needsConfirmation(ActionContext<ProductModel> ctx) {

        return true;
    }

    @Override
    public String getConfirmationMessage(ActionContext<ProductModel> ctx) {
        // The confirmation text is a fixed English string, not a localized label.
        return "Please confirm all the information for approval action.";
    }

    @Override
    public ActionResult<ProductModel> perform(ActionContext<ProductModel> actionContext) {
        // The result starts as ERROR and becomes SUCCESS only when a product is present.
        ActionResult<ProductModel> result = new ActionResult<>(ActionResult.ERROR);

        ProductModel product = actionContext.getData();

        if (product != null) {
            // Only the first match outside bramezaProductCatalog is approved as the partner
            // copy; further matches stay unchanged.
            List<ProductModel> productModels = brameZaProductService.getProductsForCode(product.getCode());
            // An empty lookup, or one that finds only bramezaProductCatalog entries, leaves the
            // partner null, and then only the given product is approved.
            ProductModel partnerProductModel = productModels.stream()
                    .filter(pm -> !"bramezaProductCatalog".equals(pm.getCatalogVersion().getCatalog().getId()))
                    .findFirst().orElse(null);
            if (partnerProductModel != null) {
                partnerProductModel.setApprovalStatus(ArticleApprovalStatus.APPROVED);
                modelService.save(partnerProductModel);
            }
            product.setApprovalStatus(ArticleApprovalStatus.APPROVED);
            modelService.save(product);
            // Price rows are generated after both saves and are keyed only by the product code.
            brameZaPriceRowService.generatorPriceRow(product.getCode());
            result = new ActionResult<>(ActionResult.SUCCESS);
        }
        // The success notification and the OBJECT_PERSISTED flag are added whether the result is
        // SUCCESS or ERROR.
        notificationService.notifyUser(AsiamilesbackofficeConstants.PCM_BACKOFFICE, AsiamilesbackofficeConstants.NOTIFICATION_EVENT_TYPE, NotificationEvent.Level.SUCCESS, "Approved.");
        result.getStatusFlags().add(ActionResult.StatusFlag.OBJECT_PERSISTED);

        // A null product is logged with an empty code.
        String productCode = Objects.nonNull(product) ? product.getCode() : "";
        LOG.info("service=[{}],action[{}],product[{}],result[{}]", "BrameZaApproveAction", "Product approve", productCode, result.getResultCode());
        return result;
    }

}
