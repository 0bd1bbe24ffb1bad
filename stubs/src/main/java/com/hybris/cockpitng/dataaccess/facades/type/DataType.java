/*
 * Stand-in of the backoffice framework's type description: a type code, whether the type is atomic
 * and its attributes, looked up by qualifier.
 */
package com.hybris.cockpitng.dataaccess.facades.type;

import java.util.function.Function;

public class DataType
{
	private final String code;
	private final boolean atomic;
	private final Function<String, DataAttribute> attributeLookup;

	public DataType(final String code, final boolean atomic, final Function<String, DataAttribute> attributeLookup)
	{
		this.code = code;
		this.atomic = atomic;
		this.attributeLookup = attributeLookup;
	}

	public String getCode()
	{
		return code;
	}

	public boolean isAtomic()
	{
		return atomic;
	}

	/**
	 * The attribute of that qualifier, or null when the type has none.
	 */
	public DataAttribute getAttribute(final String qualifier)
	{
		return attributeLookup == null ? null : attributeLookup.apply(qualifier);
	}

	@Override
	public String toString()
	{
		return code;
	}
}
