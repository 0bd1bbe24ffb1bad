package com.brameza.core.enums;

import de.hybris.platform.core.HybrisEnumValue;

/**
 * Base of the enumerations whose values are kept by code: a value is its code, and two values of
 * one enumeration are equal when their codes are. Each enumeration keeps its values and gives them
 * out by {@code valueOf(String)}.
 */
public abstract class DynamicEnumValue implements HybrisEnumValue
{
	private static final long serialVersionUID = 1L;

	private final String code;

	protected DynamicEnumValue(final String code)
	{
		this.code = code;
	}

	@Override
	public String getType()
	{
		return getClass().getSimpleName();
	}

	@Override
	public String getCode()
	{
		return code;
	}

	@Override
	public boolean equals(final Object obj)
	{
		return obj != null && obj.getClass() == getClass() && code.equals(((DynamicEnumValue) obj).code);
	}

	@Override
	public int hashCode()
	{
		return code.hashCode();
	}

	@Override
	public String toString()
	{
		return code;
	}
}
