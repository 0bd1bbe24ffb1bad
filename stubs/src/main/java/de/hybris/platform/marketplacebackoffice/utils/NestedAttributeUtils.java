/*
 * Stand-in of the backoffice framework's helper for nested (dotted) attribute qualifiers such as
 * "product.catalogVersion.version": splits them and reads one step of the path by its getter.
 */
package de.hybris.platform.marketplacebackoffice.utils;

import de.hybris.platform.marketplacebackoffice.exceptions.InvalidNestedAttributeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NestedAttributeUtils
{
	public static final String THIS = "this";

	public List<String> splitQualifier(final String qualifier)
	{
		if (StringUtils.isBlank(qualifier))
		{
			throw new InvalidNestedAttributeException("Empty attribute qualifier");
		}
		return Arrays.asList(StringUtils.split(qualifier, '.'));
	}

	/** The value of the attribute on the object, read by its getter; "this" is the object itself. */
	public Object getNestedObject(final Object object, final String attribute)
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException
	{
		if (object == null || THIS.equals(attribute))
		{
			return object;
		}
		final String capitalized = StringUtils.capitalize(attribute);
		Method getter;
		try
		{
			getter = object.getClass().getMethod("get" + capitalized);
		}
		catch (final NoSuchMethodException e)
		{
			getter = object.getClass().getMethod("is" + capitalized);
		}
		return getter.invoke(object);
	}

	/** The object's class name without the "Model" suffix, which is its type code. */
	public String getNameOfClassWithoutModel(final Object object)
	{
		return StringUtils.removeEnd(object.getClass().getSimpleName(), "Model");
	}
}
