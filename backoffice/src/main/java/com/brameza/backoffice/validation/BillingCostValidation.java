package com.brameza.backoffice.validation;

import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.model.BillingCostModel;
import com.brameza.core.service.BrameZaBillingService;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.validation.ValidationContext;
import com.hybris.cockpitng.validation.impl.DefaultValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationSeverity;

import de.hybris.platform.servicelayer.model.ModelService;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

public class BillingCostValidation extends BaseValidation
{
	@Resource
	private ModelService modelService;

	@Resource
	private BrameZaBillingService brameZaBillingService;

	@Override
	public List<ValidationInfo> performValidation(final WidgetInstanceManager widgetInstanceManager, final Object currentObject,
			final ValidationContext validationContext)
	{
		if (currentObject instanceof BillingCostModel)
		{
			final BillingCostModel currentBillingCost = (BillingCostModel) currentObject;

			final List<ValidationInfo> validationBuffer = super.performValidation(widgetInstanceManager, currentObject, validationContext);

			final BillingCostModel costBillingModel = brameZaBillingService.getCostByBillingCostCode(currentBillingCost.getCode());

			// only billable or pending billable costs without a variance approval may be edited
			if ((!BillingCostStatus.BILLABLE.equals(costBillingModel.getCostStatus())
					|| currentBillingCost.getVarianceApprovalDate() != null)
					&& (!BillingCostStatus.PENDING_BILLABLE.equals(costBillingModel.getCostStatus())
							|| currentBillingCost.getVarianceApprovalDate() != null))
			{
				final DefaultValidationInfo validationInfo = new DefaultValidationInfo();
				validationInfo.setValidationMessage("Do not edit");
				validationInfo.setConfirmed(false);
				validationInfo.setValidationSeverity(ValidationSeverity.ERROR);
				validationBuffer.add(validationInfo);
				return validationBuffer;
			}

			if (currentBillingCost.getActualCost() == null)
			{
				final DefaultValidationInfo validationInfo = new DefaultValidationInfo();
				validationInfo.setValidationMessage("The actual cost cannot be empty");
				validationInfo.setConfirmed(false);
				validationInfo.setValidationSeverity(ValidationSeverity.ERROR);
				validationBuffer.add(validationInfo);
				return validationBuffer;
			}

			if (BigDecimal.valueOf(currentBillingCost.getActualCost()).compareTo(BigDecimal.valueOf(currentBillingCost.getOriginalCost())) != 0
					&& currentBillingCost.getPartnerRemark() == null)
			{
				final DefaultValidationInfo validationInfo = new DefaultValidationInfo();
				validationInfo.setValidationMessage("partner remark field is mandatory");
				validationInfo.setConfirmed(false);
				validationInfo.setValidationSeverity(ValidationSeverity.ERROR);
				validationBuffer.add(validationInfo);
				return validationBuffer;
			}

			if (costBillingModel.getActualCost() != null && BigDecimal.valueOf(costBillingModel.getActualCost()).compareTo(BigDecimal.valueOf(currentBillingCost.getActualCost())) == 0)
			{
				return validationBuffer;
			}

			if (BigDecimal.valueOf(currentBillingCost.getActualCost()).compareTo(BigDecimal.valueOf(currentBillingCost.getOriginalCost())) == 0)
			{
				currentBillingCost.setCostStatus(BillingCostStatus.BILLABLE);
			}
			else
			{
				currentBillingCost.setCostStatus(BillingCostStatus.PENDING_BILLABLE);
			}
		}
		return super.performValidation(widgetInstanceManager, currentObject, validationContext);

	}

}
