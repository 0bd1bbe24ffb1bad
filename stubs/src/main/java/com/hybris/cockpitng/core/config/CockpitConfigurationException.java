/*
 * Stand-in of the backoffice framework's exception for a configuration that cannot be loaded.
 */
package com.hybris.cockpitng.core.config;

public class CockpitConfigurationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CockpitConfigurationException(final String message)
	{
		super(message);
	}
}
