/*
 * Stand-in of the backoffice framework's advanced search condition: a field, a value and a
 * comparison operator.
 */
package com.hybris.backoffice.widgets.advancedsearch.impl;

import com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch.FieldType;
import com.hybris.cockpitng.search.data.ValueComparisonOperator;

public class SearchConditionData
{
	private final FieldType fieldType;
	private final Object value;
	private final ValueComparisonOperator operator;

	public SearchConditionData(final FieldType fieldType, final Object value, final ValueComparisonOperator operator)
	{
		this.fieldType = fieldType;
		this.value = value;
		this.operator = operator;
	}

	public FieldType getFieldType()
	{
		return fieldType;
	}

	public Object getValue()
	{
		return value;
	}

	public ValueComparisonOperator getOperator()
	{
		return operator;
	}
}
