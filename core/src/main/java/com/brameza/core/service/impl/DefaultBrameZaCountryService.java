/*
 * Looks up one country by iso code with an example-model query on the search service.
 */
package com.brameza.core.service.impl;

import com.brameza.core.service.BrameZaCountryService;

import de.hybris.platform.core.model.c2l.CountryModel;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.List;


/**
 * Finds countries by iso code among the kept models.
 */
public class DefaultBrameZaCountryService implements BrameZaCountryService
{
	private FlexibleSearchService flexibleSearchService;

	@Override
	public CountryModel getCountryModelbyCode(final String isocode)
	{
		// A null iso code returns null without running any query.
		if (isocode == null)
		{
			return null;
		}
		final CountryModel example = new CountryModel();
		example.setIsocode(isocode);
		final List<CountryModel> found = flexibleSearchService.getModelsByExample(example);
		// Several matches yield the first one the search returns; none yields null, not an
		// exception.
		return found.isEmpty() ? null : found.get(0);
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
