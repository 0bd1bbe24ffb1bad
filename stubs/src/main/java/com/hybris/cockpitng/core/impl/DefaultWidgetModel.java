/*
 * Stand-in of the backoffice framework's widget model: a map of values by key.
 */
package com.hybris.cockpitng.core.impl;

import com.hybris.cockpitng.core.model.WidgetModel;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultWidgetModel implements WidgetModel
{
	private final Map<String, Object> values = new LinkedHashMap<>();

	@Override
	public <T> T getValue(final String key, final Class<T> type)
	{
		final Object value = values.get(key);
		return type.isInstance(value) ? type.cast(value) : null;
	}

	@Override
	public void setValue(final String key, final Object value)
	{
		values.put(key, value);
	}

	@Override
	public Object put(final String key, final Object value)
	{
		return values.put(key, value);
	}

	@Override
	public String toString()
	{
		return values.toString();
	}
}
