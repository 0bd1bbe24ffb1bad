/*
 * Editor validation base for subclasses. Its config-driven check compares the model being edited
 * with the model loaded again by its pk, and reports an error when protected properties differ
 * while a flag is set. bramezaValidation gathers the default results, then validate decides
 * whether the enum's rule applies and getValidateResult compares the listed properties. isChanged
 * offers the same comparison to subclasses for any property names. Every attribute is read by name
 * through BrameZaSpringsUtils.getAttribuate, so each name in the enum has to resolve on the model
 * class it refers to.
 */
package com.brameza.backoffice.validation;

import com.brameza.backoffice.asiaenum.ValidationConfigEnum;
import com.brameza.core.util.BrameZaSpringsUtils;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.validation.ValidationContext;
import com.hybris.cockpitng.validation.impl.DefaultValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationSeverity;
import com.hybris.cockpitng.widgets.baseeditorarea.DefaultEditorAreaLogicHandler;

import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.util.localization.Localization;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for the editor validators. performValidation returns the default results in a new mutable
 * list. bramezaValidation adds one check driven by ValidationConfigEnum.
 */
public class BaseValidation extends DefaultEditorAreaLogicHandler {

  /**
   * Injected by the container; validate needs it to load the model for the edited item's pk.
   */
  @Resource
  private ModelService modelService;

  private static final Logger LOG = LoggerFactory.getLogger(BaseValidation.class);

  @Override
  public List<ValidationInfo> performValidation(WidgetInstanceManager widgetInstanceManager, Object currentObject,
                                                ValidationContext validationContext) {

    List<ValidationInfo> validationInfos = new ArrayList<ValidationInfo>();
    validationInfos.addAll(super.performValidation(widgetInstanceManager, currentObject, validationContext));
    return validationInfos;
  }

  protected List<ValidationInfo> bramezaValidation(WidgetInstanceManager widgetInstanceManager, Object currentObject,
                                                     ValidationContext validationContext, ValidationConfigEnum configEnum) {
    List<ValidationInfo> validationInfos = new ArrayList<ValidationInfo>();
    validationInfos.addAll(super.performValidation(widgetInstanceManager, currentObject, validationContext));
    try {
      ValidationInfo validateResult = validate(currentObject, configEnum);
      if (validateResult != null) {
        validationInfos.add(validateResult);
      }
      return validationInfos;
    } catch (Exception e) {
      String errorMessage = String.format("service=[%s],action=[%s],description=[%s],errorMessage=[%s]", "BaseValidation",
          "bramezaValidation", "Validation-> Error happen whern bramezaValidation pls check ValidationConfigEnum",
          e.getMessage());
      LOG.error(errorMessage, e);
      return validationInfos;
    }

  }

  private ValidationInfo validate(Object currentObject, ValidationConfigEnum configEnum)
      throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
    // Objects of any other type fall through to null, meaning no extra entry is added.
    if (configEnum.getModelClass().isInstance(currentObject)) {
      Object currentModel = configEnum.getModelClass().cast(currentObject);

      // The pk is read by name and the model for it is loaded; that model is what the edits are
      // compared against.
      Object originModel = modelService.get(BrameZaSpringsUtils.getAttribuate(currentObject, "pk"));
      // equals is called on the enum's values. A null validation flag therefore means the rule
      // does not apply, while a null restrict flag counts as different, so the rule does apply.
      if (configEnum.getValidationFlagValue()
              .equals(BrameZaSpringsUtils.getAttribuate(currentModel, configEnum.getValidationFlag()))
              && !configEnum.getRestrictValue()
                      .equals(BrameZaSpringsUtils.getAttribuate(currentModel, configEnum.getRestrictFlag()))) {

        LOG.info("service=[{}],action=[{}],description=[{}]", "ClsReconciliationJob", "validate",
                      "ConsignmentValidation-> Start Validation with EMAIL Consignment");

        boolean validateFlag = getValidateResult(configEnum, currentModel, originModel);
        if (!validateFlag) {
          DefaultValidationInfo validationInfo = new DefaultValidationInfo();
          // The enum holds a localization key, which is resolved here to the message text.
          String msg = Localization.getLocalizedString(configEnum.getMessage());
          validationInfo.setValidationMessage(msg);
          validationInfo.setConfirmed(false);
          validationInfo.setValidationSeverity(ValidationSeverity.ERROR);
          return validationInfo;
        }

      }
    }
    return null;

  }

  private boolean getValidateResult(ValidationConfigEnum configEnum, Object currentModel, Object originModel)
              throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
    // Property names are comma separated and passed as they are, with no trimming.
    String[] propertyList = configEnum.getRestrictProperty().split(",");
    boolean validateFlag = true;
    for (int i = 0; i < propertyList.length; i++) {
      Object current = BrameZaSpringsUtils.getAttribuate(currentModel, propertyList[i]);
      Object origin = BrameZaSpringsUtils.getAttribuate(originModel, propertyList[i]);
      // Two nulls count as unchanged; one null against a value, or two unequal values, counts as a
      // change. For "a,b" where a is equal and b has changed, the loop stops at b and returns
      // false.
      if ((current!=null && origin!=null && !current.equals(origin))
              ||(current==null && origin!=null)
              ||(current!=null && origin==null)){
        validateFlag = false;
        break;
      }

    }
    return validateFlag;
  }

  /**
   * Builds a fixed error entry whose text comes from the consignment email send date localization
   * key; it reads no model.
   */
  protected ValidationInfo createEmailConsignmentValidationInfo() {
    DefaultValidationInfo validationInfo = new DefaultValidationInfo();
    String msg = Localization.getLocalizedString("type.validation.consignment.EmailSendDate.text");
    validationInfo.setValidationMessage(msg);
    validationInfo.setConfirmed(false);
    validationInfo.setValidationSeverity(ValidationSeverity.ERROR);
    return validationInfo;
  }

  /**
   * Returns true at the first listed property that differs, using the same null rules as
   * getValidateResult. Returns false when every property matches or when no property is given.
   */
  protected Boolean isChanged(Object currentModel, Object originModel, String... property)
              throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
    boolean result = false;

    for (String propertyBuffer : property) {
      Object current = BrameZaSpringsUtils.getAttribuate(currentModel, propertyBuffer);
      Object origin = BrameZaSpringsUtils.getAttribuate(originModel, propertyBuffer);
      if (current != null && origin != null && !current.equals(origin)) {
        result = true;
      }
      if (current == null && origin != null) {
        result = true;
      }
      if (current != null && origin == null) {
        result = true;
      }
      if (result) {
        return result;
      }
    }
    return result;
  }
}
