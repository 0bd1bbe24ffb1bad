/*
 * Holds the base store an earn-miles rate targets; the validation service reads it as the rate's
 * target and copies it into the example it uses to search for rival rates.
 */
package com.brameza.core.model;

import de.hybris.platform.store.BaseStoreModel;

/**
 * Base earn-miles rate of a site (base store).
 */
public class StoreBaseMilesModel extends BaseMilesModel
{
	public static final String _TYPECODE = "StoreBaseMiles";
	public static final String STOREBASEMILES = "storeBaseMiles";

	public BaseStoreModel getStoreBaseMiles()
	{
		return getProperty(STOREBASEMILES);
	}

	public void setStoreBaseMiles(final BaseStoreModel value)
	{
		setProperty(STOREBASEMILES, value);
	}
}
