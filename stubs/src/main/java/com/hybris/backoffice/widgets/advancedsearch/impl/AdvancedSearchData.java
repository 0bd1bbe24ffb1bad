/*
 * Stand-in of the backoffice framework's advanced search data: the type searched, its conditions
 * by field name (groups added as a whole are kept under ORPHANED_SEARCH_CONDITIONS), the global
 * operator, sorting and mode.
 */
package com.hybris.backoffice.widgets.advancedsearch.impl;

import com.hybris.backoffice.widgets.advancedsearch.AdvancedSearchMode;
import com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch.FieldListType;
import com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch.FieldType;
import com.hybris.cockpitng.search.data.SortData;
import com.hybris.cockpitng.search.data.ValueComparisonOperator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvancedSearchData
{
	public static final String ORPHANED_SEARCH_CONDITIONS = "_orphanedSearchConditions";

	private final FieldListType fieldList;
	private final Map<String, List<SearchConditionData>> conditions = new LinkedHashMap<>();
	private String typeCode;
	private ValueComparisonOperator globalOperator = ValueComparisonOperator.AND;
	private SortData sortData;
	private String searchQueryText;
	private boolean includeSubtypes = true;
	private AdvancedSearchMode advancedSearchMode;

	public AdvancedSearchData(final FieldListType fieldList)
	{
		this.fieldList = fieldList;
	}

	public FieldListType getFieldList()
	{
		return fieldList;
	}

	/** The conditions of the field, a live list (empty when there are none). */
	public List<SearchConditionData> getConditions(final String fieldName)
	{
		return conditions.computeIfAbsent(fieldName, name -> new ArrayList<>());
	}

	/** Every condition, by field name. */
	public Map<String, List<SearchConditionData>> getConditions()
	{
		return conditions;
	}

	public void addCondition(final FieldType fieldType, final ValueComparisonOperator operator, final Object value)
	{
		getConditions(fieldType.getName()).add(new SearchConditionData(fieldType, value, operator));
	}

	/** Adds the conditions as one group joined by the operator. */
	public void addConditionList(final ValueComparisonOperator operator, final List<? extends SearchConditionData> conditionList)
	{
		getConditions(ORPHANED_SEARCH_CONDITIONS).add(new SearchConditionDataList(null, operator, new ArrayList<>(conditionList)));
	}

	public String getTypeCode()
	{
		return typeCode;
	}

	public void setTypeCode(final String typeCode)
	{
		this.typeCode = typeCode;
	}

	public ValueComparisonOperator getGlobalOperator()
	{
		return globalOperator;
	}

	public void setGlobalOperator(final ValueComparisonOperator globalOperator)
	{
		this.globalOperator = globalOperator;
	}

	public SortData getSortData()
	{
		return sortData;
	}

	public void setSortData(final SortData sortData)
	{
		this.sortData = sortData;
	}

	public String getSearchQueryText()
	{
		return searchQueryText;
	}

	public void setSearchQueryText(final String searchQueryText)
	{
		this.searchQueryText = searchQueryText;
	}

	public boolean isIncludeSubtypes()
	{
		return includeSubtypes;
	}

	public void setIncludeSubtypes(final boolean includeSubtypes)
	{
		this.includeSubtypes = includeSubtypes;
	}

	public AdvancedSearchMode getAdvancedSearchMode()
	{
		return advancedSearchMode;
	}

	public void setAdvancedSearchMode(final AdvancedSearchMode advancedSearchMode)
	{
		this.advancedSearchMode = advancedSearchMode;
	}
}
