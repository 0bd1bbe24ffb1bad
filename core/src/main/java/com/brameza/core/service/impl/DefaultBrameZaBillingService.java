/*
 * Collects billing costs by querying the search service with example models, one query per
 * requested status. The results are merged without duplicates and sorted with one shared
 * comparator. The two list look-ups differ only in the vendor they put on the example. A single
 * cost is found by its code, taking the first match or null.
 */
package com.brameza.core.service.impl;

import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.model.BillingCostModel;
import com.brameza.core.service.BrameZaBillingService;

import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;


/**
 * Finds billing costs among the kept models, ordered as the billing report lists them: by the
 * consignment's code (the reference number), then by the cost's own code.
 */
public class DefaultBrameZaBillingService implements BrameZaBillingService
{
	/**
	 * Null codes sort after every non-null code, so a missing consignment or code puts the cost
	 * last instead of failing the sort.
	 */
	private static final Comparator<String> CODES = Comparator.nullsLast(Comparator.naturalOrder());

	/**
	 * A cost whose consignment is null gets a null first key. Example: (C2, X1), (C1, X2), (C1,
	 * X1) sort to (C1, X1), (C1, X2), (C2, X1).
	 */
	private static final Comparator<BillingCostModel> REPORT_ORDER = Comparator
			.comparing((final BillingCostModel cost) -> cost.getConsignment() == null ? null : cost.getConsignment().getCode(), CODES)
			.thenComparing(BillingCostModel::getCode, CODES);

	private FlexibleSearchService flexibleSearchService;

	@Override
	public List<BillingCostModel> getBillingCostByVendorAndStatusWithOrder(final VendorModel vendor,
			final BillingCostStatus[] statuses)
	{
		return findInStatuses(vendor, statuses);
	}

	@Override
	public List<BillingCostModel> getBillingCostByStatusWithOrder(final BillingCostStatus[] statuses)
	{
		return findInStatuses(null, statuses);
	}

	@Override
	public BillingCostModel getCostByBillingCostCode(final String code)
	{
		// A null code returns null without running any query.
		if (code == null)
		{
			return null;
		}
		final BillingCostModel example = new BillingCostModel();
		example.setCode(code);
		final List<BillingCostModel> found = flexibleSearchService.getModelsByExample(example);
		// When several costs share the code, the first one the search returns is taken; no match
		// gives null rather than an exception.
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * The costs in one of the statuses, of the vendor when one is given, in report order.
	 */
	private List<BillingCostModel> findInStatuses(final VendorModel vendor, final BillingCostStatus[] statuses)
	{
		final List<BillingCostModel> costs = new ArrayList<>();
		// A null status array gives an empty list, and null entries in the array are skipped
		// below.
		if (statuses == null)
		{
			return costs;
		}
		for (final BillingCostStatus status : statuses)
		{
			if (status == null)
			{
				continue;
			}
			final BillingCostModel example = new BillingCostModel();
			example.setCostStatus(status);
			example.setVendor(vendor);
			for (final BillingCostModel cost : flexibleSearchService.getModelsByExample(example))
			{
				// Listing a status twice still returns its costs once; contains uses equals and
				// scans the list for each cost.
				if (!costs.contains(cost))
				{
					costs.add(cost);
				}
			}
		}
		// Sorting runs once after every status is merged, so the order of the per-status queries
		// has no effect on the result.
		costs.sort(REPORT_ORDER);
		return costs;
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
