/*
 * Validates seasonal business points, running checks in a fixed order and stopping at the first
 * failure. The checks are: both rate dates present, start not after end, no date overlap with
 * another point of the same product id, and a rate that is not negative. A failure yields a
 * one-entry error list that replaces default validation, while null sends the object on to the
 * inherited default validation. The overlap check queries stored points by example through the
 * injected FlexibleSearchService, so that service must be set before validation runs.
 */
package com.brameza.backoffice.validation;

import com.brameza.core.model.SeasonalBusinessPointModel;
import com.brameza.core.util.BrameZaDateUtils;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.validation.ValidationContext;
import com.hybris.cockpitng.validation.impl.DefaultValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationSeverity;

import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.BooleanUtils;

/**
 *  Validate SeasonalBusinessPointModel add/edit
 */
public class BrameZaSeasonalBusinessPointValidation extends BaseValidation {

  private FlexibleSearchService flexibleSearchService;
  private  static  String ERROR_MESSAGE_EMPTY_DATE = "Start Date/End Date for seasonal business point cannot be empty.";
  private  static  String ERROR_MESSAGE_START_DATE_AFTER_END_DATE = "Input end date is before start date, please double check";
  private  static  String ERROR_MESSAGE_INVALID_DATE_RANGE = "The chosen seasonal BP date is already exists in the other BP. Please double check.";
  private  static  String ERROR_MESSAGE_INVALID_RATE = "The value is incorrect. Please double check.";

  @Override
  public List<ValidationInfo> performValidation(WidgetInstanceManager widgetInstanceManager, Object currentObject,
          ValidationContext validationContext) {

    if (currentObject instanceof SeasonalBusinessPointModel) {

      List<ValidationInfo> result = validateStartDateAndEndDateForSBP((SeasonalBusinessPointModel) currentObject);
      if (result != null) {
        return result;
      }

    }
    return super.performValidation(widgetInstanceManager, currentObject, validationContext);
  }

  private List<ValidationInfo> validateStartDateAndEndDateForSBP(SeasonalBusinessPointModel seasonalBusinessPoint) {
    if(seasonalBusinessPoint == null) {
      return null;
    }
    if (seasonalBusinessPoint != null) {

      // The empty check comes first because every later step reads both dates.
      if (seasonalBusinessPoint.getSeasonalBPRateStartDate()==null || seasonalBusinessPoint.getSeasonalBPRateEndDate()==null) {
        return getValidationInfos(ERROR_MESSAGE_EMPTY_DATE);
      }

      // Equal start and end dates pass, since after is strict.
      if (seasonalBusinessPoint.getSeasonalBPRateStartDate().after(seasonalBusinessPoint.getSeasonalBPRateEndDate())) {
        return getValidationInfos(ERROR_MESSAGE_START_DATE_AFTER_END_DATE);

      }

      // An example with only the product id set matches every stored point for that product,
      // including the one being edited.
      SeasonalBusinessPointModel sbp = new SeasonalBusinessPointModel();
      sbp.setProductId(seasonalBusinessPoint.getProductId());
      List<SeasonalBusinessPointModel> seasonalBusinessPoints = flexibleSearchService.getModelsByExample(sbp);
      // The point being edited is left out by its pk. A null result from the overlap helper counts
      // as no overlap, because BooleanUtils.isTrue treats null as false.
      if (seasonalBusinessPoints.stream()
              .filter(ss -> !ss.getPk().equals(seasonalBusinessPoint.getPk()))
              .anyMatch(s-> BooleanUtils.isTrue(BrameZaDateUtils.checkTimesHasOverlap(
                      seasonalBusinessPoint.getSeasonalBPRateStartDate(),seasonalBusinessPoint.getSeasonalBPRateEndDate(),
                      s.getSeasonalBPRateStartDate(),s.getSeasonalBPRateEndDate())))){

        return getValidationInfos(ERROR_MESSAGE_INVALID_DATE_RANGE);
      }

      // Checked last, so a negative rate is reported only once the dates pass. A null rate passes
      // and zero is allowed; valid dates with rate -1 return the invalid rate message.
      if (seasonalBusinessPoint.getSeasonalBPRate()!=null &&  seasonalBusinessPoint.getSeasonalBPRate() < 0){
        return getValidationInfos(ERROR_MESSAGE_INVALID_RATE);

      }
    }

    return null;
  }

  /**
   * Every failure is reported as a list holding a single unconfirmed ERROR entry.
   */
  private List<ValidationInfo> getValidationInfos(String errorMessage) {
      final List<ValidationInfo> result = new ArrayList<>();
      DefaultValidationInfo validationInfo = new DefaultValidationInfo();
      validationInfo.setValidationMessage(errorMessage);
      validationInfo.setConfirmed(false);
      validationInfo.setValidationSeverity(ValidationSeverity.ERROR);
      result.add(validationInfo);
    return result;
  }

  public FlexibleSearchService getFlexibleSearchService() {
    return flexibleSearchService;
  }

  public void setFlexibleSearchService(FlexibleSearchService flexibleSearchService) {
    this.flexibleSearchService = flexibleSearchService;
  }
}
