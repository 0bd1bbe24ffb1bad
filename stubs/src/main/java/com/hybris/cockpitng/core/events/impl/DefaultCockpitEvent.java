/*
 * Stand-in of the backoffice framework's event: a name, the data it is about, its source and a
 * context map.
 */
package com.hybris.cockpitng.core.events.impl;

import java.util.HashMap;
import java.util.Map;

public class DefaultCockpitEvent
{
	private final String name;
	private final Object data;
	private final Object source;
	private final Map<String, Object> context = new HashMap<>();

	public DefaultCockpitEvent(final String name, final Object data, final Object source)
	{
		this.name = name;
		this.data = data;
		this.source = source;
	}

	public String getName()
	{
		return name;
	}

	public Object getData()
	{
		return data;
	}

	public Object getSource()
	{
		return source;
	}

	public Map<String, Object> getContext()
	{
		return context;
	}

	@Override
	public String toString()
	{
		return name + " " + data + " " + context;
	}
}
