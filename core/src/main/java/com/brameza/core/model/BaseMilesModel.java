/*
 * Base earn-miles rate that adds one Boolean activity flag to the fields shared through
 * AbstractBaseMilesModel. CategoryBaseMilesModel extends it to tie a rate to one category.
 */
package com.brameza.core.model;

import com.brameza.core.model.basemiles.AbstractBaseMilesModel;

/**
 * Base earn-miles rate.
 */
public class BaseMilesModel extends AbstractBaseMilesModel
{
	public static final String _TYPECODE = "BaseMiles";
	public static final String ISEARNMILESRATEACTIVE = "isEarnMilesRateActive";

	/**
	 * Boxed Boolean: unboxing it without a null check can throw.
	 */
	public Boolean getIsEarnMilesRateActive()
	{
		return getProperty(ISEARNMILESRATEACTIVE);
	}

	public void setIsEarnMilesRateActive(final Boolean value)
	{
		setProperty(ISEARNMILESRATEACTIVE, value);
	}
}
