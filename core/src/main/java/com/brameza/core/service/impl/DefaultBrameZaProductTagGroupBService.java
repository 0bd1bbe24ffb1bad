/*
 * Looks up one group B product tag by its code with an example-model query on the search service,
 * returning null when nothing matches.
 */
package com.brameza.core.service.impl;

import com.brameza.core.model.ProductTagGroupBModel;
import com.brameza.core.service.BrameZaProductTagGroupBService;

import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.List;


/**
 * Finds product tags of group B by code.
 */
public class DefaultBrameZaProductTagGroupBService implements BrameZaProductTagGroupBService
{
	private FlexibleSearchService flexibleSearchService;

	@Override
	public ProductTagGroupBModel getProductTagGroupBModelForCode(final String code)
	{
		// A null code returns null without running any query.
		if (code == null)
		{
			return null;
		}
		final ProductTagGroupBModel example = new ProductTagGroupBModel();
		example.setCode(code);
		final List<ProductTagGroupBModel> tags = flexibleSearchService.getModelsByExample(example);
		// When several tags share the code, the first one returned is taken.
		return tags.isEmpty() ? null : tags.get(0);
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
