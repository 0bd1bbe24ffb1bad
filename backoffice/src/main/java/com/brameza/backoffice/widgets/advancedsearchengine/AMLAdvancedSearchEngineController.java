/*
 * Adjusts advanced searches made by vendor users before the standard query is built, and leaves
 * other users' searches as they are. For the BillingCost and BillingInvoice types it only forces
 * all conditions to be joined with AND. For Consignment it also sets AND, then takes one of three
 * paths. With no free text and no code value, it adds an OR group of mapping conditions. With a
 * code value, it drops orphaned mappingConfirmed conditions. With short free text starting with
 * "D", it makes the orphaned code condition an exact match.
 */
package com.brameza.backoffice.widgets.advancedsearchengine;

import com.brameza.core.enums.SubCollectionMethod;
import com.google.common.collect.Lists;
import com.hybris.backoffice.widgets.advancedsearch.engine.AdvancedSearchEngineController;
import com.hybris.backoffice.widgets.advancedsearch.engine.AdvancedSearchQueryData;
import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchData;
import com.hybris.backoffice.widgets.advancedsearch.impl.SearchConditionData;
import com.hybris.backoffice.widgets.advancedsearch.impl.SearchConditionDataList;
import com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch.FieldType;
import com.hybris.cockpitng.search.data.ValueComparisonOperator;

import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.ObjectUtils;
import org.zkoss.zk.ui.select.annotation.WireVariable;

public class AMLAdvancedSearchEngineController extends AdvancedSearchEngineController
{

	/**
	 * Used only to tell whether the current user is a vendor user.
	 */
	@WireVariable
	private transient UserService userService;

	@Override
	protected AdvancedSearchQueryData buildQueryData(final AdvancedSearchData searchData)
	{
		final UserModel currentUser = userService.getCurrentUser();
		// Type codes are compared exactly and case-sensitively, so any other type or any
		// non-vendor user reaches the base query unchanged.
		if (currentUser instanceof VendorUserModel)
		{
			if ("BillingCost".equals(searchData.getTypeCode()) || "BillingInvoice".equals(searchData.getTypeCode()))
			{
				searchData.setGlobalOperator(ValueComparisonOperator.AND);
			}
			else if ("Consignment".equals(searchData.getTypeCode()))
			{
				addDefaultCondition(searchData);
			}
		}
		// The search data was changed in the step above, so the base class builds its query from
		// the adjusted data.
		return super.buildQueryData(searchData);
	}

	private void addDefaultCondition(final AdvancedSearchData searchData)
	{
		// Set before any branch, so a free-text consignment search that fits none of the cases
		// below still runs with AND.
		searchData.setGlobalOperator(ValueComparisonOperator.AND);

		// add condition mappingConfirmed=true
		if (StringUtils.isBlank(searchData.getSearchQueryText()))
		{
			// Only the first code condition is inspected; a null or empty value there counts as no
			// code and leads to the mapping group below.
			if (CollectionUtils.isNotEmpty(searchData.getConditions("code"))
					&& !ObjectUtils.isEmpty(searchData.getConditions("code").get(0).getValue()))
			{
				// remove mappingConfirm condition if we search by specific code
				removeOrphanConditions(searchData);
			}
			else
			{
				final List<SearchConditionData> dynamicConditionsList = new ArrayList<SearchConditionData>();

				FieldType mappingConfirmedfieldType = new FieldType();
				mappingConfirmedfieldType.setDisabled(Boolean.FALSE);
				mappingConfirmedfieldType.setSelected(Boolean.TRUE);
				mappingConfirmedfieldType.setName("mappingConfirmed");
				dynamicConditionsList.add(new SearchConditionData(mappingConfirmedfieldType, Boolean.TRUE, ValueComparisonOperator.EQUALS));

				FieldType collectionMethodfieldType = new FieldType();
				collectionMethodfieldType.setDisabled(Boolean.FALSE);
				collectionMethodfieldType.setSelected(Boolean.TRUE);
				collectionMethodfieldType.setName("subCollectionMethod");
				dynamicConditionsList.add(new SearchConditionData(collectionMethodfieldType,
						Lists.newArrayList(SubCollectionMethod.MAPPING), ValueComparisonOperator.NOT_IN));

				FieldType subCollectionMethodfieldType = new FieldType();
				subCollectionMethodfieldType.setDisabled(Boolean.FALSE);
				subCollectionMethodfieldType.setSelected(Boolean.TRUE);
				subCollectionMethodfieldType.setName("subCollectionMethod");
				dynamicConditionsList.add(new SearchConditionData(subCollectionMethodfieldType, null, ValueComparisonOperator.IS_EMPTY));

				// A consignment passes this group if any one holds: mappingConfirmed is true,
				// subCollectionMethod is not MAPPING, or subCollectionMethod is empty.
				final SearchConditionDataList dynamicSearchConditionsList = SearchConditionDataList.or(dynamicConditionsList);

				// The whole OR group is added as a single condition list alongside the search's
				// other conditions.
				searchData.addConditionList(ValueComparisonOperator.OR, Arrays.asList(dynamicSearchConditionsList));
			}
		}
		else if (searchData.getSearchQueryText().startsWith("D") && searchData.getSearchQueryText().length() < 12)
		{
			// match the code condition exactly if we search by specific code
			updateOrphanConditions(searchData);
		}

	}

	/**
	 * Removes, from the list that getConditions returns, each orphaned condition whose field is
	 * mappingConfirmed; for a condition list, the first entry's field is the one checked.
	 */
	private void removeOrphanConditions(final AdvancedSearchData searchData)
	{
		List<SearchConditionData> orphanConditions = searchData.getConditions(AdvancedSearchData.ORPHANED_SEARCH_CONDITIONS);
		for (int i = 0; i < orphanConditions.size(); i++)
		{
			if (isTheSpecifiedCondition(orphanConditions.get(i), "mappingConfirmed"))
			{
				// Decrementing i makes the loop re-check the same index, because the next element
				// has shifted into it; matches at 0 and 1 are therefore both removed.
				orphanConditions.remove(i--);
			}
		}
	}

	/**
	 * Reached for free text shorter than 12 characters that starts with "D", e.g. "D12345" (6
	 * characters). Each orphaned code list is replaced by a one-entry OR list that compares the
	 * first entry's value with EQUALS.
	 */
	private void updateOrphanConditions(final AdvancedSearchData searchData)
	{
		List<SearchConditionData> orphanConditions = searchData.getConditions(AdvancedSearchData.ORPHANED_SEARCH_CONDITIONS);

		for (int i = 0; i < orphanConditions.size(); i++)
		{
			if (isTheSpecifiedCondition(orphanConditions.get(i), "code"))
			{
				if (orphanConditions.get(i) instanceof SearchConditionDataList)
				{
					SearchConditionData newCondition = new SearchConditionData(
							((SearchConditionDataList) orphanConditions.get(i)).getConditions().get(0).getFieldType(),
							((SearchConditionDataList) orphanConditions.get(i)).getConditions().get(0).getValue(),
							ValueComparisonOperator.EQUALS);

					// Removing here and reinserting at the same index keeps the list's size and
					// order, so the loop goes on with the next element.
					orphanConditions.remove(orphanConditions.get(i));

					SearchConditionDataList newConditionList = new SearchConditionDataList(null, ValueComparisonOperator.OR,
							Lists.newArrayList(newCondition));

					orphanConditions.add(i, newConditionList);
				}
			}
		}
	}

	/**
	 * Recurses into condition lists until it reaches a plain condition, then compares that
	 * condition's field name with the given field.
	 */
	private boolean isTheSpecifiedCondition(final SearchConditionData conditionData, final String field)
	{
		if (conditionData instanceof SearchConditionDataList)
		{
			// only the first nested condition is checked
			for (final SearchConditionData data : ((SearchConditionDataList) conditionData).getConditions())
			{
				return isTheSpecifiedCondition(data, field);
			}
		}

		return field.equals(conditionData.getFieldType().getName());
	}
}
