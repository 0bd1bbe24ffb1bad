package com.brameza.core.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.lang3.StringUtils;


/**
 * Reads attribute values of beans and models through their getters.
 */
public final class BrameZaSpringsUtils
{
	private BrameZaSpringsUtils()
	{
	}

	/**
	 * Calls the getter of the attribute ("pk" calls getPk(), a boolean "active" may be isActive()).
	 *
	 * @return the attribute's value
	 * @throws NoSuchMethodException
	 *            when the object has no public getter of the attribute
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getAttribuate(final Object object, final String attribute)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
	{
		final String suffix = StringUtils.capitalize(attribute);
		Method getter;
		try
		{
			getter = object.getClass().getMethod("get" + suffix);
		}
		catch (final NoSuchMethodException e)
		{
			getter = object.getClass().getMethod("is" + suffix);
		}
		return (T) getter.invoke(object);
	}
}
