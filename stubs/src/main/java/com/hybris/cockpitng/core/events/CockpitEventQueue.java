/*
 * Stand-in of the backoffice framework's event queue that tells widgets about changed objects.
 */
package com.hybris.cockpitng.core.events;

import com.hybris.cockpitng.core.events.impl.DefaultCockpitEvent;

public interface CockpitEventQueue
{
	void publishEvent(DefaultCockpitEvent event);
}
