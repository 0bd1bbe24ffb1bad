/*
 * Stand-in of the backoffice framework's advanced search init context: the search data and the
 * advanced search configuration that the advanced search widget starts from.
 */
package com.hybris.backoffice.widgets.advancedsearch.impl;

import com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch.AdvancedSearch;

public class AdvancedSearchInitContext
{
	private final AdvancedSearchData searchData;
	private final AdvancedSearch advancedSearchConfig;

	public AdvancedSearchInitContext(final AdvancedSearchData searchData, final AdvancedSearch advancedSearchConfig)
	{
		this.searchData = searchData;
		this.advancedSearchConfig = advancedSearchConfig;
	}

	public AdvancedSearchData getSearchData()
	{
		return searchData;
	}
}
