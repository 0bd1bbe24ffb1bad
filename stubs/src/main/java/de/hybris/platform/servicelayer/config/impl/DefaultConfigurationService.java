/*
 * Stand-in of the commerce platform's configuration service: the settings of Config (every
 * project.properties on the class path, overridden by system properties).
 */
package de.hybris.platform.servicelayer.config.impl;

import de.hybris.platform.servicelayer.config.ConfigurationService;
import de.hybris.platform.util.Config;

public class DefaultConfigurationService implements ConfigurationService
{
	private final Configuration configuration = Config::getParameter;

	@Override
	public Configuration getConfiguration()
	{
		return configuration;
	}
}
