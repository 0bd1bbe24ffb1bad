/*
 * Stand-in of the backoffice framework's advanced search query: what the search engine runs,
 * built from the advanced search data.
 */
package com.hybris.backoffice.widgets.advancedsearch.engine;

import com.hybris.backoffice.widgets.advancedsearch.impl.SearchConditionData;
import com.hybris.cockpitng.search.data.SortData;
import com.hybris.cockpitng.search.data.ValueComparisonOperator;

import java.util.List;

public class AdvancedSearchQueryData
{
	private final String searchType;
	private final List<SearchConditionData> conditions;
	private final ValueComparisonOperator globalOperator;
	private final SortData sortData;
	private final String searchQueryText;
	private final boolean includeSubtypes;

	public AdvancedSearchQueryData(final String searchType, final List<SearchConditionData> conditions,
			final ValueComparisonOperator globalOperator, final SortData sortData, final String searchQueryText,
			final boolean includeSubtypes)
	{
		this.searchType = searchType;
		this.conditions = conditions;
		this.globalOperator = globalOperator;
		this.sortData = sortData;
		this.searchQueryText = searchQueryText;
		this.includeSubtypes = includeSubtypes;
	}

	public String getSearchType()
	{
		return searchType;
	}

	public List<SearchConditionData> getConditions()
	{
		return conditions;
	}

	public ValueComparisonOperator getGlobalOperator()
	{
		return globalOperator;
	}

	public SortData getSortData()
	{
		return sortData;
	}

	public String getSearchQueryText()
	{
		return searchQueryText;
	}

	public boolean isIncludeSubtypes()
	{
		return includeSubtypes;
	}
}
