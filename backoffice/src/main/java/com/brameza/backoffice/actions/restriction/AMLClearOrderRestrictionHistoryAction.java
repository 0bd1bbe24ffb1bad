/*
 * After the user confirms, this action marks every redemption-restriction history record linked to
 * the selected times restriction as no longer counted, and then logs the change as a saved-values
 * audit entry. perform finds the histories by example, clears their count flag, saves them as one
 * batch, and only then writes the audit record. needsConfirmation returns true, so the backoffice
 * shows the warning text from getConfirmationMessage before perform runs.
 */
package com.brameza.backoffice.actions.restriction;

import com.brameza.core.model.RedemptionRestrictionHistoryModel;
import com.brameza.core.model.TimesRestrictionModel;
import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;

import de.hybris.platform.core.enums.SavedValueEntryType;
import de.hybris.platform.hmc.model.SavedValuesModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;
import de.hybris.platform.servicelayer.type.TypeService;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Clears the order restriction history so members' used redemption times are no longer counted.
 */
public class AMLClearOrderRestrictionHistoryAction implements CockpitAction<TimesRestrictionModel, TimesRestrictionModel> {

    /**
     * Confirmation text shown before perform runs; it is the only guard, because this action does
     * not override canPerform.
     */
    private static final String ALERT_MESSAGE = "It will reset all the members' used redemption times and able to redeem again based on the current setting on the order restriction time.";

    @Resource(name = "flexibleSearchService")
    private FlexibleSearchService flexibleSearchService;

    @Resource(name = "modelService")
    private ModelService modelService;

    @Resource(name = "userService")
    private UserService userService;

    @Resource(name = "typeService")
    private TypeService typeService;

    @Override
    public ActionResult<TimesRestrictionModel> perform(ActionContext<TimesRestrictionModel> ctx) {
        // The probe has only its restriction set, so the by-example search matches the histories
        // that point at the selected restriction.
        RedemptionRestrictionHistoryModel example = new RedemptionRestrictionHistoryModel();
        example.setRedemptionRestriction(ctx.getData());
        List<RedemptionRestrictionHistoryModel> result = flexibleSearchService.getModelsByExample(example);
        // When no history matches, nothing is saved and no audit entry is written, yet the action
        // still reports SUCCESS.
        if (CollectionUtils.isNotEmpty(result)) {
            // The history rows are kept and only their flag is cleared.
            result.stream().forEach(history -> history.setCountFlag(Boolean.FALSE));
            modelService.saveAll(result);
            // The audit entry is built only after the histories are saved, so it records a change
            // that has already been persisted.
            SavedValuesModel saved = modelService.create(SavedValuesModel.class);
            saved.setUser(userService.getCurrentUser());
            saved.setModificationType(SavedValueEntryType.CHANGED);
            saved.setModifiedItemType(typeService.getComposedTypeForClass(TimesRestrictionModel.class));
            saved.setTimestamp(new Date());
            saved.setModifiedItem(ctx.getData());
            saved.setModifiedItemDisplayString("clear order restrictoin history");
            modelService.save(saved);
        }
        // SUCCESS is returned in both branches; a failing save surfaces as an exception, not as an
        // ERROR result.
        return new ActionResult<>(ActionResult.SUCCESS);
    }

    @Override
    public boolean needsConfirmation(ActionContext<TimesRestrictionModel> ctx) {
        return true;
    }

    @Override
    public String getConfirmationMessage(ActionContext<TimesRestrictionModel> ctx) {
        return ALERT_MESSAGE;
    }


}
