/*
 * Backoffice action for approving a billing cost variance. canPerform enables it only for a
 * non-null billing cost whose status is PENDING_BILLABLE, and only when the current user may
 * change the "approveCostVariance" attribute of the ActionRight type. perform changes nothing
 * itself: it sends the billing cost, its type code and a true flag to the "bindedTarget" output
 * socket, logs the outcome and always returns SUCCESS.
 */
package com.brameza.backoffice.actions.billing;

import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.model.BillingCostModel;
import com.brameza.core.service.UtilService;
import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;
import com.hybris.cockpitng.engine.impl.AbstractComponentWidgetAdapterAware;

import de.hybris.platform.servicelayer.security.permissions.PermissionCRUDService;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApproveCostVarianceAction extends AbstractComponentWidgetAdapterAware implements CockpitAction<BillingCostModel, BillingCostModel> {

    @Resource(name = "userService")
    private UserService userService;

    @Resource(name = "utilService")
    private UtilService utilService;

    @Resource(name = "permissionCRUDService")
    private PermissionCRUDService permissionCRUDService;

    /**
     * Name of the output socket that perform sends its payload to.
     */
    public static final String SOCKET_OUTPUT_CLONED_OBJECT = "bindedTarget";

    private static final Logger LOG = LoggerFactory.getLogger(ApproveCostVarianceAction.class);

    @Override
    public ActionResult<BillingCostModel> perform(ActionContext<BillingCostModel> ctx) {
        final BillingCostModel billingCost = ctx.getData();
        final ActionResult<BillingCostModel> result = new ActionResult(ActionResult.SUCCESS);

        // The payload carries the item, its type code and a flag set to true.
        final Map<String, Object> bindedTarget = new HashMap<>();
        bindedTarget.put("target", billingCost);
        bindedTarget.put("typeCode", "BillingCost");
        bindedTarget.put("flag", true);
        this.sendOutput(SOCKET_OUTPUT_CLONED_OBJECT, bindedTarget);

        // A null billing cost is still sent, and is logged with an empty code.
        final String billingCostCode = ( Objects.nonNull(billingCost) ? billingCost.getCode() : "");

        LOG.info("service=[{}],action[{}],product[{}],result[{}]",
                "ApproveCostVarianceAction", "Billing cost approve", billingCostCode, result.getResultCode());
        return result;
    }

    @Override
    public boolean canPerform(ActionContext<BillingCostModel> ctx) {
        final BillingCostModel billingCost = ctx.getData();
        if (Objects.isNull(billingCost) || !BillingCostStatus.PENDING_BILLABLE.equals(billingCost.getCostStatus())) {
            return false;
        }

        // The right is checked as permission to change an attribute, so it is granted or withdrawn
        // through type-attribute permissions rather than in this class.
        return permissionCRUDService.canChangeAttribute("ActionRight", "approveCostVariance");
    }
}
