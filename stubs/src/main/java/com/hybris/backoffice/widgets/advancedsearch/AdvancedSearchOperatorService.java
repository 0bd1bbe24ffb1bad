/*
 * Stand-in of the backoffice framework's advanced search operator service: the comparison
 * operators that a search field of an attribute offers.
 */
package com.hybris.backoffice.widgets.advancedsearch;

import com.hybris.cockpitng.dataaccess.facades.type.DataAttribute;
import com.hybris.cockpitng.search.data.ValueComparisonOperator;

import java.util.Arrays;
import java.util.List;

public class AdvancedSearchOperatorService
{
	/** Every attribute can be compared for equality; the first operator is the default. */
	public List<ValueComparisonOperator> getAvailableOperators(final DataAttribute attribute)
	{
		return Arrays.asList(ValueComparisonOperator.EQUALS, ValueComparisonOperator.UNEQUAL);
	}
}
