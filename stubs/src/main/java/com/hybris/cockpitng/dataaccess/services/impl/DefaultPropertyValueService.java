/*
 * Stand-in of the backoffice framework's property value service: follows a dotted path step by
 * step; a step reads a map's key, a bean getter, or else an item's kept attribute value. A null on
 * the way gives null.
 */
package com.hybris.cockpitng.dataaccess.services.impl;

import com.hybris.cockpitng.dataaccess.services.PropertyValueService;

import de.hybris.platform.core.model.ItemModel;

import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

public class DefaultPropertyValueService implements PropertyValueService
{
	@Override
	public Object readValue(final Object object, final String expression)
	{
		Object current = object;
		for (final String step : expression.split("\\."))
		{
			if (current == null)
			{
				return null;
			}
			current = readStep(current, step.trim());
		}
		return current;
	}

	private static Object readStep(final Object object, final String name)
	{
		if (object instanceof Map)
		{
			return ((Map<?, ?>) object).get(name);
		}
		final BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(object);
		if (wrapper.isReadableProperty(name))
		{
			return wrapper.getPropertyValue(name);
		}
		return object instanceof ItemModel ? ((ItemModel) object).getProperty(name) : null;
	}
}
