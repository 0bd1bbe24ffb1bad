/*
 * Stand-in of the backoffice framework's advanced search engine widget: it gets advanced search
 * data on its input socket, builds the query from it and sends the query on.
 */
package com.hybris.backoffice.widgets.advancedsearch.engine;

import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchData;
import com.hybris.backoffice.widgets.advancedsearch.impl.SearchConditionData;
import com.hybris.cockpitng.annotations.SocketEvent;
import com.hybris.cockpitng.util.DefaultWidgetController;

import java.util.ArrayList;
import java.util.List;

public class AdvancedSearchEngineController extends DefaultWidgetController
{
	private static final long serialVersionUID = 1L;

	public static final String SOCKET_IN_SEARCH_DATA = "searchData";
	public static final String SOCKET_OUT_QUERY = "searchQuery";

	@SocketEvent(socketId = SOCKET_IN_SEARCH_DATA)
	public void onSearchData(final AdvancedSearchData searchData)
	{
		sendOutput(SOCKET_OUT_QUERY, buildQueryData(searchData));
	}

	/** Every condition of the search data, joined by its global operator. */
	protected AdvancedSearchQueryData buildQueryData(final AdvancedSearchData searchData)
	{
		final List<SearchConditionData> conditions = new ArrayList<>();
		searchData.getConditions().values().forEach(conditions::addAll);
		return new AdvancedSearchQueryData(searchData.getTypeCode(), conditions, searchData.getGlobalOperator(),
				searchData.getSortData(), searchData.getSearchQueryText(), searchData.isIncludeSubtypes());
	}
}
