package com.brameza.core.service;

import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.model.BillingCostModel;

import de.hybris.platform.ordersplitting.model.VendorModel;

import java.util.List;


/**
 * Billing costs.
 */
public interface BrameZaBillingService
{
	/**
	 * @return the vendor's billing costs in one of the statuses, in order
	 */
	List<BillingCostModel> getBillingCostByVendorAndStatusWithOrder(VendorModel vendor, BillingCostStatus[] statuses);

	/**
	 * @return all billing costs in one of the statuses, in order
	 */
	List<BillingCostModel> getBillingCostByStatusWithOrder(BillingCostStatus[] statuses);

	/**
	 * @return the billing cost with the code, or null when there is none
	 */
	BillingCostModel getCostByBillingCostCode(String code);
}
