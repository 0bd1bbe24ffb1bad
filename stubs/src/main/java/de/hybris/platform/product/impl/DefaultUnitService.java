/*
 * Stand-in of the commerce platform's UnitService: searches the kept units by example.
 */
package de.hybris.platform.product.impl;

import de.hybris.platform.product.UnitService;
import de.hybris.platform.core.model.product.UnitModel;
import de.hybris.platform.servicelayer.exceptions.AmbiguousIdentifierException;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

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
		if (found.isEmpty())
		{
			throw new UnknownIdentifierException("unit with code '" + code + "' not found");
		}
		if (found.size() > 1)
		{
			throw new AmbiguousIdentifierException("unit code '" + code + "' is not unique, " + found.size() + " found");
		}
		return found.get(0);
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
