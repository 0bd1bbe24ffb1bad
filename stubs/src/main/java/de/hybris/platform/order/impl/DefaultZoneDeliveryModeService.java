/*
 * Stand-in of the commerce platform's ZoneDeliveryModeService: searches the kept delivery zones by example.
 */
package de.hybris.platform.order.impl;

import de.hybris.platform.order.ZoneDeliveryModeService;
import de.hybris.platform.deliveryzone.model.ZoneModel;
import de.hybris.platform.servicelayer.exceptions.AmbiguousIdentifierException;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.List;

public class DefaultZoneDeliveryModeService implements ZoneDeliveryModeService
{
	private FlexibleSearchService flexibleSearchService;

	@Override
	public ZoneModel getZoneForCode(final String code)
	{
		final ZoneModel example = new ZoneModel();
		example.setCode(code);
		final List<ZoneModel> found = flexibleSearchService.getModelsByExample(example);
		if (found.isEmpty())
		{
			throw new UnknownIdentifierException("delivery zone with code '" + code + "' not found");
		}
		if (found.size() > 1)
		{
			throw new AmbiguousIdentifierException("delivery zone code '" + code + "' is not unique, " + found.size() + " found");
		}
		return found.get(0);
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
