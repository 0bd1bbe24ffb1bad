/*
 * Stand-in of the commerce platform's configuration service. The platform hands out a commons
 * configuration object, which is not on the class path here: getConfiguration() gives a small view
 * with the one read the callers make.
 */
package de.hybris.platform.servicelayer.config;

public interface ConfigurationService
{
	Configuration getConfiguration();

	/** The settings, read by key. */
	interface Configuration
	{
		/** The setting's value, or null when it is not set. */
		String getString(String key);
	}
}
