/*
 * Stand-in of the backoffice framework's data access context: a map of attributes.
 */
package com.hybris.cockpitng.dataaccess.context.impl;

import com.hybris.cockpitng.dataaccess.context.Context;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DefaultContext implements Context
{
	private final Map<String, Object> attributes = new LinkedHashMap<>();

	@Override
	public Object getAttribute(final String name)
	{
		return attributes.get(name);
	}

	@Override
	public Set<String> getAttributeNames()
	{
		return attributes.keySet();
	}

	@Override
	public void addAttribute(final String name, final Object value)
	{
		attributes.put(name, value);
	}
}
