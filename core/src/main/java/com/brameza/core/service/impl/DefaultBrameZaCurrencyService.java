/*
 * Looks up one currency by iso code with an example-model query on the search service.
 */
package com.brameza.core.service.impl;

import com.brameza.core.service.BrameZaCurrencyService;

import de.hybris.platform.core.model.c2l.CurrencyModel;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.List;


/**
 * Finds currencies by iso code among the kept models.
 */
public class DefaultBrameZaCurrencyService implements BrameZaCurrencyService
{
	private FlexibleSearchService flexibleSearchService;

	@Override
	public CurrencyModel getCurrencyForCode(final String isocode)
	{
		// A null iso code returns null without running any query.
		if (isocode == null)
		{
			return null;
		}
		final CurrencyModel example = new CurrencyModel();
		example.setIsocode(isocode);
		final List<CurrencyModel> found = flexibleSearchService.getModelsByExample(example);
		// Several matches yield the first one the search returns; none yields null, not an
		// exception.
		return found.isEmpty() ? null : found.get(0);
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
