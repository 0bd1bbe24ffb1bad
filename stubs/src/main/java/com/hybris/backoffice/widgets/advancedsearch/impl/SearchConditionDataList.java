/*
 * Stand-in of the backoffice framework's group of advanced search conditions joined by one
 * operator (AND or OR).
 */
package com.hybris.backoffice.widgets.advancedsearch.impl;

import com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch.FieldType;
import com.hybris.cockpitng.search.data.ValueComparisonOperator;

import java.util.List;

public class SearchConditionDataList extends SearchConditionData
{
	private final List<SearchConditionData> conditions;

	public SearchConditionDataList(final FieldType fieldType, final ValueComparisonOperator operator,
			final List<SearchConditionData> conditions)
	{
		super(fieldType, null, operator);
		this.conditions = conditions;
	}

	public static SearchConditionDataList and(final List<SearchConditionData> conditions)
	{
		return new SearchConditionDataList(null, ValueComparisonOperator.AND, conditions);
	}

	public static SearchConditionDataList or(final List<SearchConditionData> conditions)
	{
		return new SearchConditionDataList(null, ValueComparisonOperator.OR, conditions);
	}

	public List<SearchConditionData> getConditions()
	{
		return conditions;
	}
}
