/*
 * Stand-in of the commerce platform's ZoneDeliveryModeService: searches the kept delivery zones by example.
 */
package de.hybris.platform.order.impl;

import de.hybris.platform.order.ZoneDeliveryModeService;
import de.hybris.platform.deliveryzone.model.ZoneModel;
import de.hybris.platform.servicelayer.exceptions.AmbiguousIdentifierException;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;
import de.hybris.platform.servicelayer.search.impl.DefaultFlexibleSearchService;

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
		return DefaultFlexibleSearchService.single(found,
				() -> new UnknownIdentifierException("delivery zone with code '" + code + "' not found"),
				() -> new AmbiguousIdentifierException("delivery zone code '" + code + "' is not unique, " + found.size() + " found"));
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
