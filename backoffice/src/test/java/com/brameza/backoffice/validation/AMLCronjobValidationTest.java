/*
 * Checks AMLCronjobValidation on AMLCronJob items whose dates are whole days counted from the
 * epoch, each day 86_400_000 ms. For the job masterConsignmentReportJob, a range over 31 days and
 * a negative duration each give an ERROR message. For a job with another code, a long range
 * passes.
 */
package com.brameza.backoffice.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameza.core.model.AMLCronJobModel;
import com.hybris.cockpitng.validation.model.ValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationSeverity;

import de.hybris.platform.cronjob.model.JobModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLCronjobValidationTest
{
	private BackofficeHost host;
	/**
	 * Set per test from the signed-in host.
	 */
	private ModelService modelService;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		modelService = host.bean("modelService");
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void reportJobOverThirtyOneDaysAndNegativeDurationAreRejected()
	{
		// Days 1 to 32 span 31 days, the largest range accepted.
		final AMLCronJobModel cronJob = cronJob("masterConsignmentReportJob", 1, 32);
		assertTrue(validate(cronJob).isEmpty());

		// Moving the end to day 33 makes the span 32 days, and the duration of -1 adds a second
		// message.
		cronJob.setEndDate(new Date(33 * 86_400_000L));
		cronJob.setDuration(Integer.valueOf(-1));
		final List<ValidationInfo> infos = validate(cronJob);
		// The duration message comes before the range message.
		assertEquals(Arrays.asList("The value of field duration cannot be less than 0!",
				"The date range cannot be greater than 31 days!"),
				infos.stream().map(ValidationInfo::getValidationMessage).collect(Collectors.toList()));
		assertEquals(ValidationSeverity.ERROR, infos.get(1).getValidationSeverity());
	}

	@Test
	public void otherJobsMayRunOverAnyRange()
	{
		// Days 1 to 100 span 99 days, yet pass because only the report job code is limited.
		assertTrue(validate(cronJob("otherReportJob", 1, 100)).isEmpty());
	}

	private List<ValidationInfo> validate(final Object item)
	{
		final AMLCronjobValidation validation = host.bean("aMLCronjobValidation");
		return host.run(() -> validation.performValidation(null, item, null));
	}

	/**
	 * Creates a job with the given code and a saved cron job from day from to day end.
	 */
	private AMLCronJobModel cronJob(final String jobCode, final int from, final int end)
	{
		final JobModel job = modelService.create(JobModel.class);
		job.setCode(jobCode);
		final AMLCronJobModel cronJob = modelService.create(AMLCronJobModel.class);
		cronJob.setJob(job);
		cronJob.setFromDate(new Date(from * 86_400_000L));
		cronJob.setEndDate(new Date(end * 86_400_000L));
		modelService.save(cronJob);
		return cronJob;
	}
}
