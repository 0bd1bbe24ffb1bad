package com.brameza.core.model;

/**
 * Restriction on how many times a member may redeem a product in a period.
 */
public class TimesRestrictionModel extends RedemptionRestrictionModel
{
	public static final String _TYPECODE = "TimesRestriction";
	public static final String RESTRICTIONTIMES = "restrictionTimes";

	public Integer getRestrictionTimes()
	{
		return getProperty(RESTRICTIONTIMES);
	}

	public void setRestrictionTimes(final Integer value)
	{
		setProperty(RESTRICTIONTIMES, value);
	}
}
