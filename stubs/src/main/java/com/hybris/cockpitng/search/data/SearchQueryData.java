/*
 * Stand-in of the backoffice framework's search query: the type searched and its conditions.
 */
package com.hybris.cockpitng.search.data;

import java.util.ArrayList;
import java.util.List;

public class SearchQueryData
{
	private final String searchType;
	private final List<SearchQueryCondition> conditions = new ArrayList<>();

	public SearchQueryData(final String searchType)
	{
		this.searchType = searchType;
	}

	public String getSearchType()
	{
		return searchType;
	}

	public List<SearchQueryCondition> getConditions()
	{
		return conditions;
	}
}
