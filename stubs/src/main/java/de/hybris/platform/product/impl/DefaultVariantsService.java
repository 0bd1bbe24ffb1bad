/*
 * Stand-in of the commerce platform's VariantsService: searches the kept variant types by example.
 */
package de.hybris.platform.product.impl;

import de.hybris.platform.product.VariantsService;
import de.hybris.platform.variants.model.VariantTypeModel;
import de.hybris.platform.servicelayer.exceptions.AmbiguousIdentifierException;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;
import de.hybris.platform.servicelayer.search.impl.DefaultFlexibleSearchService;

import java.util.List;

public class DefaultVariantsService implements VariantsService
{
	private FlexibleSearchService flexibleSearchService;

	@Override
	public VariantTypeModel getVariantTypeForCode(final String code)
	{
		final VariantTypeModel example = new VariantTypeModel();
		example.setCode(code);
		final List<VariantTypeModel> found = flexibleSearchService.getModelsByExample(example);
		return DefaultFlexibleSearchService.single(found,
				() -> new UnknownIdentifierException("variant type with code '" + code + "' not found"),
				() -> new AmbiguousIdentifierException("variant type code '" + code + "' is not unique, " + found.size() + " found"));
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
