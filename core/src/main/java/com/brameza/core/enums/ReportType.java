/*
 * Values of the report kind; getCode gives each constant's name as written, and getType the simple
 * class name ReportType.
 */
package com.brameza.core.enums;

import de.hybris.platform.core.HybrisEnumValue;

/**
 * Kind of a generated report.
 */
public enum ReportType implements HybrisEnumValue
{
	DAILYACCRUALSREPORT,
	ACCRUALSREPORT,
	PENDDINGREPORT,
	SALESORDERREPORT;

	@Override
	public String getType()
	{
		return ReportType.class.getSimpleName();
	}

	@Override
	public String getCode()
	{
		return name();
	}
}
