/*
 * Stand-in of the backoffice framework's widget instance manager: a widget's model, its output
 * sockets and its configuration.
 */
package com.hybris.cockpitng.engine;

import com.hybris.cockpitng.core.config.CockpitConfigurationException;
import com.hybris.cockpitng.core.config.impl.DefaultConfigContext;
import com.hybris.cockpitng.core.model.WidgetModel;

public interface WidgetInstanceManager
{
	WidgetModel getModel();

	void sendOutput(String socketId, Object data);

	<C> C loadConfiguration(DefaultConfigContext context, Class<C> configurationType) throws CockpitConfigurationException;
}
