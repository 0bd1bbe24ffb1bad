package com.brameza.core.model;

/**
 * Restriction on the quantity of a product that may be redeemed in a period.
 */
public class QuantityRestrictionModel extends RedemptionRestrictionModel
{
	public static final String _TYPECODE = "QuantityRestriction";
	public static final String RESTRICTIONNUMBER = "restrictionNumber";

	public Integer getRestrictionNumber()
	{
		return getProperty(RESTRICTIONNUMBER);
	}

	public void setRestrictionNumber(final Integer value)
	{
		setProperty(RESTRICTIONNUMBER, value);
	}
}
