/*
 * Stand-in of the backoffice framework's search condition operators.
 */
package com.hybris.cockpitng.search.data;

public enum ValueComparisonOperator
{
	AND, OR, EQUALS, UNEQUAL, CONTAINS, IS_EMPTY, LESS_OR_EQUAL, NOT_IN
}
