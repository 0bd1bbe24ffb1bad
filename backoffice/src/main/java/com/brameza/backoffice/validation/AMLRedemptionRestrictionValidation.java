/*
 * Rejects a redemption restriction if a date is missing, if the start is after the end, or if its
 * period overlaps another restriction with the same product code and item type. Any of these
 * returns one generic date error in place of default validation; otherwise the inherited check
 * runs.
 */
package com.brameza.backoffice.validation;

import com.brameza.core.model.RedemptionRestrictionModel;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.validation.ValidationContext;
import com.hybris.cockpitng.validation.impl.DefaultValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationSeverity;

import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.ArrayList;
import java.util.List;

public class AMLRedemptionRestrictionValidation extends BaseValidation {

	private static final String ERROR_MESSAGE = "Invalid start date or end date!";

	private FlexibleSearchService flexibleSearchService;

	@Override
	public List<ValidationInfo> performValidation(WidgetInstanceManager widgetInstanceManager, Object currentObject,
			ValidationContext validationContext) {
		if (currentObject instanceof RedemptionRestrictionModel) {
			RedemptionRestrictionModel res = (RedemptionRestrictionModel) currentObject;
			// Null dates are caught here first, so validateDateRange can read both dates without
			// null checks. A true result from it means the range is rejected.
			if (res.getStartDate() == null || res.getEndDate() == null || validateDateRange(res)) {
				final List<ValidationInfo> result = new ArrayList<>();
				DefaultValidationInfo validationInfo = new DefaultValidationInfo();
				validationInfo.setValidationMessage(ERROR_MESSAGE);
				validationInfo.setConfirmed(false);
				validationInfo.setValidationSeverity(ValidationSeverity.ERROR);
				result.add(validationInfo);
				return result;
			}
		}
		return super.performValidation(widgetInstanceManager, currentObject, validationContext);
	}

	private boolean validateDateRange(RedemptionRestrictionModel res) {
		if (res.getStartDate().after(res.getEndDate())) {
			return true;
		} else {
			RedemptionRestrictionModel example = new RedemptionRestrictionModel();
			example.setProductCode(res.getProductCode());
			// Fetches every restriction with the same product code, including the one being
			// edited, which the pk comparison below excludes.
			List<RedemptionRestrictionModel> all = flexibleSearchService.getModelsByExample(example);
			// Overlap uses strict before/after, so ranges that only touch do not conflict. For
			// 1–10 against 10–20, end 10 is not after start 10, so there is no conflict.
			return all.stream()
					.anyMatch(item -> !item.getPk().equals(res.getPk()) && item.getItemtype().equals(res.getItemtype())
							&& res.getStartDate().before(item.getEndDate())
							&& res.getEndDate().after(item.getStartDate()));
		}
	}

	public void setFlexibleSearchService(FlexibleSearchService flexibleSearchService) {
		this.flexibleSearchService = flexibleSearchService;
	}

}
