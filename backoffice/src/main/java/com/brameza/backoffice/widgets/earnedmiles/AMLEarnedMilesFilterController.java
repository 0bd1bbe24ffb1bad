package com.brameza.backoffice.widgets.earnedmiles;

import com.brameza.backoffice.widgets.advancedsearchengine.BaseAdvancedSearchController;
import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchData;

/**
 * Search over EarnedMiles items, with no filter on status.
 */
public class AMLEarnedMilesFilterController extends BaseAdvancedSearchController
{

	@Override
	protected void addStatusSearchCondition(final AdvancedSearchData searchData, final String nodeId)
	{
		// No status condition is added, so entries of every status are listed
	}

	@Override
	public String getTypeCode()
	{
		return "EarnedMiles";
	}

}
