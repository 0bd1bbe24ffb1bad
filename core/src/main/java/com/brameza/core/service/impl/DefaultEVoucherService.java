/*
 * Looks up one eVoucher by code with an example-model query on the search service.
 */
package com.brameza.core.service.impl;

import com.brameza.core.model.EVoucherModel;
import com.brameza.core.service.EVoucherService;

import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.List;


/**
 * Finds eVouchers by code among the kept models.
 */
public class DefaultEVoucherService implements EVoucherService
{
	private FlexibleSearchService flexibleSearchService;

	@Override
	public EVoucherModel findEVouvherByCode(final String code)
	{
		// A null code returns null without running any query.
		if (code == null)
		{
			return null;
		}
		final EVoucherModel example = new EVoucherModel();
		example.setCode(code);
		final List<EVoucherModel> found = flexibleSearchService.getModelsByExample(example);
		// Several matches yield the first one returned; none yields null.
		return found.isEmpty() ? null : found.get(0);
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
