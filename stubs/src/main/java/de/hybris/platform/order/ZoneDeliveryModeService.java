/*
 * Stand-in of the commerce platform's ZoneDeliveryModeService: delivery zones by code.
 */
package de.hybris.platform.order;

import de.hybris.platform.deliveryzone.model.ZoneModel;

public interface ZoneDeliveryModeService
{
	/** The delivery zone with the code; UnknownIdentifierException when there is none. */
	ZoneModel getZoneForCode(String code);
}
