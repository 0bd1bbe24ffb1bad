/*
 * Stand-in of the backoffice framework's advanced search data helper: adds the empty initial
 * condition of a configured search field.
 */
package com.hybris.backoffice.widgets.advancedsearch.util;

import com.hybris.backoffice.widgets.advancedsearch.AdvancedSearchOperatorService;
import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchData;
import com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch.FieldType;
import com.hybris.cockpitng.dataaccess.facades.type.DataAttribute;
import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.search.data.ValueComparisonOperator;

import java.util.List;

public final class AdvancedSearchDataUtil
{
	private AdvancedSearchDataUtil()
	{
	}

	/**
	 * Adds a condition without a value for the field, with the attribute's default operator; does
	 * nothing when the type has no such attribute or it offers no operator.
	 */
	public static void tryAddCondition(final AdvancedSearchOperatorService operatorService, final DataType dataType,
			final AdvancedSearchData searchData, final FieldType field, final DataAttribute attribute)
	{
		if (attribute == null)
		{
			return;
		}
		final List<ValueComparisonOperator> operators = operatorService.getAvailableOperators(attribute);
		if (!operators.isEmpty())
		{
			searchData.addCondition(field, operators.get(0), null);
		}
	}
}
