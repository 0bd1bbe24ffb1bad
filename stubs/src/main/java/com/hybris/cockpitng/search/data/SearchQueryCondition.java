/*
 * Stand-in of the backoffice framework's search condition: an attribute, a value, an operator and
 * whether it filters the results.
 */
package com.hybris.cockpitng.search.data;

public class SearchQueryCondition
{
	private final SearchAttributeDescriptor descriptor;
	private final Object value;
	private final ValueComparisonOperator operator;
	private final boolean filteringCondition;

	public SearchQueryCondition(final SearchAttributeDescriptor descriptor, final Object value,
			final ValueComparisonOperator operator, final boolean filteringCondition)
	{
		this.descriptor = descriptor;
		this.value = value;
		this.operator = operator;
		this.filteringCondition = filteringCondition;
	}

	public SearchAttributeDescriptor getDescriptor()
	{
		return descriptor;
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
