/*
 * Checks cron job edits in the backoffice editor. For an AMLCronJobModel it collects up to two
 * errors: a negative duration, and a from-to span longer than 31 days, which is checked only for a
 * job whose code is masterConsignmentReportJob. If either error is found, those errors replace the
 * default results; otherwise the inherited default validation runs.
 */
package com.brameza.backoffice.validation;

import com.brameza.core.model.AMLCronJobModel;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.validation.ValidationContext;
import com.hybris.cockpitng.validation.impl.DefaultValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationSeverity;

import de.hybris.platform.servicelayer.model.ModelService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;

public class AMLCronjobValidation extends BaseValidation {

    private static final String SALES_ORDER_CRON_JOB = "masterConsignmentReportJob";

    /**
     * 31 days in milliseconds: 31 × 24 × 60 × 60 × 1000 = 2,678,400,000.
     */
    private static final long ONE_MONTH_MILLISECOND = 2678400000L;

    private static final String ERROR_MESSAGE = "The date range cannot be greater than 31 days!";

    @Resource
    private ModelService modelService;

    @Override
    public List<ValidationInfo> performValidation(WidgetInstanceManager widgetInstanceManager, Object currentObject,
            ValidationContext validationContext) {
        if (currentObject instanceof AMLCronJobModel) {
            List<ValidationInfo> result = new ArrayList<>();

            AMLCronJobModel amlCronJob = (AMLCronJobModel) currentObject;
            // A null duration passes, and zero is allowed; only negative values fail.
            if (amlCronJob.getDuration() != null && amlCronJob.getDuration().intValue() < 0) {
                DefaultValidationInfo validationInfo = new DefaultValidationInfo();
                validationInfo.setValidationMessage("The value of field duration cannot be less than 0!");
                validationInfo.setConfirmed(false);
                validationInfo.setValidationSeverity(ValidationSeverity.ERROR);
                result.add(validationInfo);
            }

            // Runs even when the duration check already failed, so both messages can be returned
            // together.
            validateDatePeriod(amlCronJob, result);

            if (CollectionUtils.isNotEmpty(result)) {
                return result;
            }

        }
        return super.performValidation(widgetInstanceManager, currentObject, validationContext);
    }

    private void validateDatePeriod(final AMLCronJobModel cronjob, final List<ValidationInfo> result) {
        // A cron job with no job, or with a different job code, skips the date check entirely.
        if(cronjob.getJob() == null || !SALES_ORDER_CRON_JOB.equals(cronjob.getJob().getCode())) {
            return;
        }
        // If either date is missing the check passes. The limit is strict: a span of exactly
        // 2,678,400,000 ms is accepted, and one millisecond more fails.
        if(cronjob.getFromDate() != null  && cronjob.getEndDate() != null
                && cronjob.getEndDate().getTime() - cronjob.getFromDate().getTime() > ONE_MONTH_MILLISECOND) {
            final DefaultValidationInfo validationInfo = new DefaultValidationInfo();
            validationInfo.setValidationMessage(ERROR_MESSAGE);
            validationInfo.setConfirmed(false);
            validationInfo.setValidationSeverity(ValidationSeverity.ERROR);
            result.add(validationInfo);
        }
    }

}
