/*
 * Stand-in of the backoffice framework's widget model: a map of values by key; a dotted key reads
 * the properties of the value kept under its first part.
 */
package com.hybris.cockpitng.core.impl;

import com.hybris.cockpitng.core.model.WidgetModel;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

public class DefaultWidgetModel implements WidgetModel
{
	private final Map<String, Object> values = new LinkedHashMap<>();

	@Override
	public <T> T getValue(final String key, final Class<T> type)
	{
		final Object value = key == null || values.containsKey(key) || key.indexOf('.') < 0 ? values.get(key) : readPath(key);
		return type.isInstance(value) ? type.cast(value) : null;
	}

	/** A dotted key ("currentObject.code") reads the value kept under its first part, then its properties by their getters. */
	private Object readPath(final String key)
	{
		final String[] steps = key.split("\\.");
		Object current = values.get(steps[0]);
		for (int i = 1; i < steps.length && current != null; i++)
		{
			final BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(current);
			current = wrapper.isReadableProperty(steps[i]) ? wrapper.getPropertyValue(steps[i]) : null;
		}
		return current;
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
