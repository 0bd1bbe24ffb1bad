/*
 * Restricts the BillingCost advanced search to what the logged-in user may see, by adding
 * conditions to the search data in the status hook it overrides from the base search controller.
 * Admins get no added condition. Users for whom the group check fails get a condition no item can
 * meet. Vendor users who pass the group check are limited to their own vendor's costs that are not
 * NOT_BILLABLE, and other users who pass it get no added condition.
 */
package com.brameza.backoffice.widgets.billing;

import com.brameza.backoffice.widgets.advancedsearchengine.BaseAdvancedSearchController;
import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.service.UtilService;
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

import javax.annotation.Resource;

import org.zkoss.zk.ui.select.annotation.WireVariable;

public class AMLBillingCostFilterController extends BaseAdvancedSearchController
{
	@WireVariable
	private UserService userService;

	@Resource
	private UtilService utilService;

	@Override
	protected void addStatusSearchCondition(final AdvancedSearchData searchData, final String nodeId)
	{
		// Only the vendor branch uses this list, where its conditions are joined with AND.
		final List<SearchConditionData> statusConditionsList = new ArrayList<>();
		final UserModel user = userService.getCurrentUser();

		if (userService.isAdmin(user))
		{ // Admin user can see all data.

			return;
		}

		// The admin test returns first, so admins never reach this; a user for whom hasPermission
		// returns false for these group names gets the empty-result condition below.
		if (!utilService.hasPermission("iRedeem-partneradmingroup", "iRedeem-partnerfinancemanagergroup", "iRedeem-amlfinancemanagergroup",
				"iRedeem-amlfinanceadmingroup", "iRedeem-amlfinanceapprovergroup1", "iRedeem-amlfinanceapprovergroup2", "iRedeem-amlbusinessadministratorgroup"))
		{ // other user dive-in will see nothing.

			final FieldType fieldType = new FieldType();
			fieldType.setDisabled(Boolean.FALSE);
			fieldType.setSelected(Boolean.TRUE);
			fieldType.setName("pk");
			// No stored item has an empty pk, so this condition leaves the search result empty.
			searchData.addCondition(fieldType, ValueComparisonOperator.IS_EMPTY, null);

			return;
		}
		
		
		if (user instanceof VendorUserModel)
		{ // Partner user

			final FieldType fieldType = new FieldType();
			fieldType.setDisabled(Boolean.FALSE);
			fieldType.setSelected(Boolean.TRUE);
			fieldType.setName("vendor");

			final VendorUserModel vendorUser = (VendorUserModel) user;
			statusConditionsList.add(new SearchConditionData(fieldType, vendorUser.getVendor(), ValueComparisonOperator.EQUALS));

			// Billing Cost Status not equals to NOT_BILLABLE
			final FieldType costStatusFieldType = new FieldType();
			costStatusFieldType.setDisabled(Boolean.FALSE);
			costStatusFieldType.setSelected(Boolean.TRUE);
			costStatusFieldType.setName("costStatus");

			statusConditionsList.add(new SearchConditionData(costStatusFieldType, BillingCostStatus.NOT_BILLABLE, ValueComparisonOperator.UNEQUAL));

			// The vendor and costStatus conditions are ANDed into one list, and the OR over a
			// single-element list makes that list the whole restriction: vendor V with costStatus
			// BILLABLE matches, vendor V with NOT_BILLABLE does not.
			final SearchConditionDataList statusSearchConditionsList = SearchConditionDataList.and(statusConditionsList);
			searchData.addConditionList(ValueComparisonOperator.OR, Arrays.asList(statusSearchConditionsList));
			return;
		}
	}
	
	

	@Override
	public String getTypeCode()
	{
		return "BillingCost";
	}

	/**
	 * @return the userService
	 */
	public UserService getUserService()
	{
		return userService;
	}

	/**
	 * @param userService
	 *           the userService to set
	 */
	public void setUserService(final UserService userService)
	{
		this.userService = userService;
	}
}
