/*
 * Stand-in of the commerce platform's UnitService: searches the kept units by example.
 */
package de.hybris.platform.product.impl;

import de.hybris.platform.product.UnitService;
import de.hybris.platform.core.model.product.UnitModel;
import de.hybris.platform.servicelayer.exceptions.AmbiguousIdentifierException;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;
import de.hybris.platform.servicelayer.search.impl.DefaultFlexibleSearchService;

import java.util.List;

public class DefaultUnitService implements UnitService
{
	private FlexibleSearchService flexibleSearchService;

	@Override
	public UnitModel getUnitForCode(final String code)
	{
		final UnitModel example = new UnitModel();
		example.setCode(code);
		final List<UnitModel> found = flexibleSearchService.getModelsByExample(example);
		return DefaultFlexibleSearchService.single(found,
				() -> new UnknownIdentifierException("unit with code '" + code + "' not found"),
				() -> new AmbiguousIdentifierException("unit code '" + code + "' is not unique, " + found.size() + " found"));
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
