/*
 * Stand-in of the commerce platform's enumeration service. The values of an enumeration class are
 * its Java enum constants or, for a generated-style class, its public static final constants of
 * its own type. A value is found by its exact code, else by its code ignoring case. Enumerations
 * named by type code are looked up as classes of that simple name in the packages set in
 * enumerationPackages. No localized names are kept here: a value's name is its code.
 */
package de.hybris.platform.enumeration.impl;

import de.hybris.platform.core.HybrisEnumValue;
import de.hybris.platform.enumeration.EnumerationService;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DefaultEnumerationService implements EnumerationService
{
	private List<String> enumerationPackages = Collections.emptyList();

	@Override
	public <T extends HybrisEnumValue> List<T> getEnumerationValues(final Class<T> enumerationClass)
	{
		if (enumerationClass.isEnum())
		{
			return new ArrayList<>(Arrays.asList(enumerationClass.getEnumConstants()));
		}
		final List<T> values = new ArrayList<>();
		for (final Field field : enumerationClass.getFields())
		{
			final int mod = field.getModifiers();
			if (Modifier.isStatic(mod) && Modifier.isFinal(mod) && enumerationClass.isAssignableFrom(field.getType()))
			{
				try
				{
					values.add(enumerationClass.cast(field.get(null)));
				}
				catch (final IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
		return values;
	}

	@Override
	public <T extends HybrisEnumValue> T getEnumerationValue(final Class<T> enumerationClass, final String valueCode)
	{
		final List<T> values = getEnumerationValues(enumerationClass);
		for (final T value : values)
		{
			if (value.getCode().equals(valueCode))
			{
				return value;
			}
		}
		for (final T value : values)
		{
			if (value.getCode().equalsIgnoreCase(valueCode))
			{
				return value;
			}
		}
		throw new UnknownIdentifierException(
				"no value '" + valueCode + "' in enumeration " + enumerationClass.getSimpleName());
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends HybrisEnumValue> T getEnumerationValue(final String enumerationCode, final String valueCode)
	{
		for (final String pkg : enumerationPackages)
		{
			final Class<?> type;
			try
			{
				type = Class.forName(pkg + "." + enumerationCode);
			}
			catch (final ClassNotFoundException e)
			{
				continue;
			}
			if (HybrisEnumValue.class.isAssignableFrom(type))
			{
				return getEnumerationValue((Class<T>) type, valueCode);
			}
		}
		throw new UnknownIdentifierException("unknown enumeration " + enumerationCode);
	}

	@Override
	public String getEnumerationName(final HybrisEnumValue enumerationValue)
	{
		return enumerationValue == null ? null : enumerationValue.getCode();
	}

	/** The packages that hold the enumeration classes named by type code. */
	public void setEnumerationPackages(final List<String> enumerationPackages)
	{
		this.enumerationPackages = enumerationPackages;
	}
}
