/*
 * Stand-in of the backoffice framework's configuration context: which component's configuration
 * is asked for, for which type.
 */
package com.hybris.cockpitng.core.config.impl;

public class DefaultConfigContext
{
	private final String component;
	private final String type;

	public DefaultConfigContext(final String component, final String type)
	{
		this.component = component;
		this.type = type;
	}

	public String getComponent()
	{
		return component;
	}

	public String getType()
	{
		return type;
	}
}
