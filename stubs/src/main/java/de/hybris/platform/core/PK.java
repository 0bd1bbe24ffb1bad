/*
 * Stand-in of the commerce platform's primary key of an item: a long value.
 */
package de.hybris.platform.core;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

public final class PK implements Serializable, Comparable<PK>
{
	private static final long serialVersionUID = 1L;
	private static final AtomicLong COUNTER = new AtomicLong(8796093022208L);

	private final long longValue;

	private PK(final long longValue)
	{
		this.longValue = longValue;
	}

	/** The next free key, as the model service gives it to a new item. */
	public static PK createNewPK()
	{
		return new PK(COUNTER.incrementAndGet());
	}

	public static PK fromLong(final long value)
	{
		return new PK(value);
	}

	public static PK parse(final String text)
	{
		try
		{
			return new PK(Long.parseLong(text.trim()));
		}
		catch (final NumberFormatException | NullPointerException e)
		{
			throw new IllegalArgumentException("invalid PK: " + text, e);
		}
	}

	@Override
	public boolean equals(final Object o)
	{
		return o instanceof PK && ((PK) o).longValue == longValue;
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode(longValue);
	}

	@Override
	public int compareTo(final PK o)
	{
		return Long.compare(longValue, o.longValue);
	}

	@Override
	public String toString()
	{
		return String.valueOf(longValue);
	}
}
