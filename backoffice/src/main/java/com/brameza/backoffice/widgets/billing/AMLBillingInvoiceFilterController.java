/*
 * Restricts the BillingInvoice advanced search by the current user's groups, adding conditions in
 * the status hook it overrides. The checks run in a fixed order and the first match wins. The two
 * broad groups get no condition, approver group 1 gets a ceiling on convertedTotalAmount taken
 * from a base store, and vendor users get only their own vendor's invoices. A user matching none
 * of these gets no added condition.
 */
package com.brameza.backoffice.widgets.billing;

import com.brameza.backoffice.widgets.advancedsearchengine.BaseAdvancedSearchController;
import com.brameza.core.service.BrameZaBaseStoreService;
import com.brameza.core.service.UtilService;
import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchData;
import com.hybris.backoffice.widgets.advancedsearch.impl.SearchConditionData;
import com.hybris.backoffice.widgets.advancedsearch.impl.SearchConditionDataList;
import com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch.FieldType;
import com.hybris.cockpitng.search.data.ValueComparisonOperator;

import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.servicelayer.user.UserService;
import de.hybris.platform.store.BaseStoreModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.zkoss.zk.ui.select.annotation.WireVariable;

public class AMLBillingInvoiceFilterController extends BaseAdvancedSearchController
{
	@WireVariable
	private UserService userService;

	/**
	 * Supplies the base store whose approve boundary caps the invoices shown to approver group 1.
	 */
	@WireVariable
	private BrameZaBaseStoreService brameZaBaseStoreService;

	@Resource
	private UtilService utilService;

	@Override
	protected void addStatusSearchCondition(final AdvancedSearchData searchData, final String nodeId)
	{
		// Fetched before the group checks but used only by the vendor branch.
		final UserModel user = userService.getCurrentUser();

		
		final boolean canSeeAllInvoices = utilService.hasPermission("iRedeem-amlbusinessadministratorgroup", "iRedeem-amlfinanceapprovergroup2");
		
		// This check runs first, so a user who is also in approver group 1, or who is a vendor
		// user, still sees every invoice.
		if (canSeeAllInvoices)
		{//AMLBusinessAdmins and ApproverGroup2 user can see all data.
			return;
		}
		
		final List<SearchConditionData> conditionsList = new ArrayList<>();
		
		// This check comes before the vendor check, so a vendor user in this group is filtered by
		// amount and not by vendor.
		if (utilService.hasPermission("iRedeem-amlfinanceapprovergroup1"))
		{//AMLFinance ApproverGroup1 user can split their role for process invoices belows reasonable threshold.

			// Only invoices whose converted total amount is within the base store's approve boundary
			final FieldType fieldType = new FieldType();
			fieldType.setDisabled(Boolean.FALSE);
			fieldType.setSelected(Boolean.TRUE);
			fieldType.setName("convertedTotalAmount");
			
			// The store is looked up by a fixed id on every call, and its approveBoundary supplies
			// the ceiling.
			final BaseStoreModel baseStore = brameZaBaseStoreService.getBaseStoreById("brameza");
			
			// LESS_OR_EQUAL keeps invoices at the boundary: with a boundary of 1000, totals of 999
			// and 1000 match and 1000.01 does not.
			conditionsList.add(new SearchConditionData(fieldType, baseStore.getApproveBoundary(), ValueComparisonOperator.LESS_OR_EQUAL));
			
			final SearchConditionDataList searchConditionsList = SearchConditionDataList.and(conditionsList);
			searchData.addConditionList(ValueComparisonOperator.OR, Arrays.asList(searchConditionsList));
			return;
		}

		
		if (user instanceof VendorUserModel)
		{ // Partner user

			final FieldType fieldType = new FieldType();
			fieldType.setDisabled(Boolean.FALSE);
			fieldType.setSelected(Boolean.TRUE);
			fieldType.setName("vendor");

			final VendorUserModel vendorUser = (VendorUserModel) user;
			conditionsList.add(new SearchConditionData(fieldType, vendorUser.getVendor(), ValueComparisonOperator.EQUALS));
			
			// One AND list wrapped in an OR, so the vendor equality is the only restriction.
			final SearchConditionDataList searchConditionsList = SearchConditionDataList.and(conditionsList);
			searchData.addConditionList(ValueComparisonOperator.OR, Arrays.asList(searchConditionsList));
			return;
		}

	}
	
	
	

	@Override
	public String getTypeCode()
	{
		return "BillingInvoice";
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

	/**
	 * @return the brameZaBaseStoreService
	 */
	public BrameZaBaseStoreService getBrameZaBaseStoreService()
	{
		return brameZaBaseStoreService;
	}

	/**
	 * @param brameZaBaseStoreService
	 *           the brameZaBaseStoreService to set
	 */
	public void setBrameZaBaseStoreService(final BrameZaBaseStoreService brameZaBaseStoreService)
	{
		this.brameZaBaseStoreService = brameZaBaseStoreService;
	}

	/**
	 * @return the utilService
	 */
	public UtilService getUtilService()
	{
		return utilService;
	}

	/**
	 * @param utilService
	 *           the utilService to set
	 */
	public void setUtilService(final UtilService utilService)
	{
		this.utilService = utilService;
	}
}
