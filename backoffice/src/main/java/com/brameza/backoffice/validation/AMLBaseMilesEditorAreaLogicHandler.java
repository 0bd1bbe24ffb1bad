/*
 * Backoffice editor-area handler that runs base-miles business rules ahead of the platform's
 * default validation. For an AbstractBaseMilesModel it asks the injected base-miles service for
 * error messages and turns each message into an unconfirmed ERROR entry. Any other object, or a
 * base-miles model with no errors, goes to the inherited default validation.
 */
package com.brameza.backoffice.validation;

import com.brameza.core.model.basemiles.AbstractBaseMilesModel;
import com.brameza.core.service.basemiles.AMLBaseMilesService;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.validation.ValidationContext;
import com.hybris.cockpitng.validation.impl.DefaultValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationSeverity;
import com.hybris.cockpitng.widgets.baseeditorarea.DefaultEditorAreaLogicHandler;

import java.util.ArrayList;
import java.util.List;

public class AMLBaseMilesEditorAreaLogicHandler extends DefaultEditorAreaLogicHandler {

    /**
     * Injected through setBaseMilesService and must be set before performValidation receives a
     * base-miles model.
     */
    private AMLBaseMilesService baseMilesService;

    @Override
    public List<ValidationInfo> performValidation(WidgetInstanceManager widgetInstanceManager, Object currentObject,
            ValidationContext validationContext) {
        List<ValidationInfo> result = new ArrayList<>();

        if (currentObject instanceof AbstractBaseMilesModel) {
            List<String> errors = baseMilesService.baseMilesValidation((AbstractBaseMilesModel) currentObject);
            // Each service message becomes its own entry, so three messages give three entries in
            // the order the service returned them.
            errors.stream().forEach(msg -> buildErrorMsg(result, msg));
            // If the service reported anything, only these errors are returned and default
            // validation is skipped. An empty list falls through, so the default checks still run.
            if (!result.isEmpty()) {
                return result;
            }
        }

        return super.performValidation(widgetInstanceManager, currentObject, validationContext);
    }

    private void buildErrorMsg(List<ValidationInfo> result, String errorMsg) {
        DefaultValidationInfo validationInfo = new DefaultValidationInfo();
        validationInfo.setValidationMessage(errorMsg);
        validationInfo.setConfirmed(false);
        validationInfo.setValidationSeverity(ValidationSeverity.ERROR);
        result.add(validationInfo);
    }

    public void setBaseMilesService(AMLBaseMilesService baseMilesService) {
        this.baseMilesService = baseMilesService;
    }
}
