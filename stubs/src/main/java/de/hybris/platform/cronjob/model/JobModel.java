/*
 * Stand-in of the commerce platform's generated model of the Job type: only the
 * attributes this project uses.
 */
package de.hybris.platform.cronjob.model;

import de.hybris.platform.core.model.ItemModel;

public class JobModel extends ItemModel
{
	public static final String _TYPECODE = "Job";
	public static final String CODE = "code";

	public String getCode()
	{
		return getProperty(CODE);
	}

	public void setCode(final String value)
	{
		setProperty(CODE, value);
	}
}
