package com.brameza.core.model;

import com.brameza.core.enums.MilesEarnStatus;
import de.hybris.platform.core.model.ItemModel;

/**
 * Miles that a member earned with a redemption.
 */
public class EarnedMilesModel extends ItemModel
{
	public static final String _TYPECODE = "EarnedMiles";
	public static final String STATUS = "status";

	public MilesEarnStatus getStatus()
	{
		return getProperty(STATUS);
	}

	public void setStatus(final MilesEarnStatus value)
	{
		setProperty(STATUS, value);
	}
}
