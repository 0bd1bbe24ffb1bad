/*
 * Stand-in of the commerce platform's number-series key generator: increasing numbers from a start
 * value, left-padded with zeros to the given digits (the series lives in memory only).
 */
package de.hybris.platform.servicelayer.keygenerator.impl;

import de.hybris.platform.servicelayer.keygenerator.KeyGenerator;

import org.apache.commons.lang3.StringUtils;

public class PersistentKeyGenerator implements KeyGenerator
{
	private String key;
	private int digits;
	private long start;
	private long next = -1;

	@Override
	public synchronized Object generate()
	{
		if (next < 0)
		{
			next = start;
		}
		return StringUtils.leftPad(String.valueOf(next++), digits, '0');
	}

	public String getKey()
	{
		return key;
	}

	/** Name of the number series. */
	public void setKey(final String key)
	{
		this.key = key;
	}

	public void setDigits(final int digits)
	{
		this.digits = digits;
	}

	public void setStart(final String start)
	{
		this.start = Long.parseLong(start.trim());
	}
}
