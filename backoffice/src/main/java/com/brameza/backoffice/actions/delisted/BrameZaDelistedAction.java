/*
 * Marks as DELISTED every product that the product service returns for the selected product's
 * code. The action is open only for a published product and a user who holds the productDelisted
 * action right. The cockpit framework calls canPerform to enable the action and asks for
 * confirmation, since needsConfirmation returns true. It then calls perform, which saves each
 * matching product through the model service, shows a notification and logs the code together with
 * the result code.
 */
package com.brameza.backoffice.actions.delisted;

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
 * Cockpit action to delist all products sharing the code of a published product
 */
public class BrameZaDelistedAction extends AbstractComponentWidgetAdapterAware implements CockpitAction<ProductModel, ProductModel> {

    private static final Logger LOG = LoggerFactory.getLogger(BrameZaDelistedAction.class);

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
    public ActionResult<ProductModel> perform(ActionContext<ProductModel> ctx) {

        ActionResult<ProductModel> result = new ActionResult<>(ActionResult.ERROR);
        ProductModel currentData = ctx.getData();
        if (currentData != null) {
            // The lookup uses the code alone, so products with this code in other catalogs or
            // catalog versions are delisted too, including the selected product whenever the
            // service returns it.
            List<ProductModel> productModels = brameZaProductService.getProductsForCode(currentData.getCode());

            for (ProductModel productModel : productModels) {
                productModel.setApprovalStatus(ArticleApprovalStatus.DELISTED);
                modelService.save(productModel);
            }
            result = new ActionResult<>(ActionResult.SUCCESS);
        }
        notificationService.notifyUser(AsiamilesbackofficeConstants.PCM_BACKOFFICE, AsiamilesbackofficeConstants.NOTIFICATION_EVENT_TYPE, NotificationEvent.Level.SUCCESS, "Delisted, please check your products again.");
        result.getStatusFlags().add(ActionResult.StatusFlag.OBJECT_PERSISTED);
        // The code falls back to an empty string so that the log line can still be written when
        // nothing was selected.
        String productCode = Objects.nonNull(currentData) ? currentData.getCode() : "";
        LOG.info("service=[{}],action[{}],product[{}],result[{}]", "BrameZaDelistedAction","Product delisted", productCode, result.getResultCode());
        return result;
    }

    @Override
    public boolean needsConfirmation(ActionContext<ProductModel> ctx) {
        return true;
    }

    @Override
    public String getConfirmationMessage(ActionContext<ProductModel> ctx) {

        return "Please confirm all the information for delisted action.";
    }

    @Override
    public boolean canPerform(ActionContext<ProductModel> ctx) {
        ProductModel productModel = ctx.getData();
        if (productModel != null && permissionCRUDService.canChangeAttribute("ActionRight", "productDelisted")) {
            return ArticleApprovalStatus.PUBLISHED.equals(productModel.getApprovalStatus());
        }
        return false;
    }
}
