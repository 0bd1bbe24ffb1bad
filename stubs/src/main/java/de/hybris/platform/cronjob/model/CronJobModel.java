/*
 * Stand-in of the commerce platform's generated model of the CronJob type: only the
 * attributes this project uses.
 */
package de.hybris.platform.cronjob.model;

import de.hybris.platform.core.model.ItemModel;

public class CronJobModel extends ItemModel
{
	public static final String _TYPECODE = "CronJob";
	public static final String JOB = "job";

	public JobModel getJob()
	{
		return getProperty(JOB);
	}

	public void setJob(final JobModel value)
	{
		setProperty(JOB, value);
	}
}
