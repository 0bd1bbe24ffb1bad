/*
 * Bonus rate tied to one base store through storeBonusMiles. It inherits the segment and date
 * window from BonusBaseMilesModel.
 */
package com.brameza.core.model;

import de.hybris.platform.store.BaseStoreModel;

/**
 * Bonus earn-miles rate of a site (base store).
 */
public class BonusStoreBaseMilesModel extends BonusBaseMilesModel
{
	public static final String _TYPECODE = "BonusStoreBaseMiles";
	public static final String STOREBONUSMILES = "storeBonusMiles";

	/**
	 * Returns the BaseStoreModel reference itself, not its identifier.
	 */
	public BaseStoreModel getStoreBonusMiles()
	{
		return getProperty(STOREBONUSMILES);
	}

	public void setStoreBonusMiles(final BaseStoreModel value)
	{
		setProperty(STOREBONUSMILES, value);
	}
}
