package com.brameza.core.enums;

import de.hybris.platform.core.HybrisEnumValue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Status of an eVoucher code; the import reads it from the text of a cell.
 * <p>
 * Values are kept by code: {@link #valueOf(String)} gives the value of a code, and a new value
 * for a code that is not known yet.
 */
public class EVoucherStatus implements HybrisEnumValue
{
	private static final long serialVersionUID = 1L;

	private static final Map<String, EVoucherStatus> CACHE = new ConcurrentHashMap<>();

	public static final EVoucherStatus AVAILABLE = valueOf("AVAILABLE");
	public static final EVoucherStatus USED = valueOf("USED");

	private final String code;

	private EVoucherStatus(final String code)
	{
		this.code = code;
	}

	/**
	 * The value with the code: the known one, or a new one that is kept from now on.
	 */
	public static EVoucherStatus valueOf(final String code)
	{
		return CACHE.computeIfAbsent(code, EVoucherStatus::new);
	}

	@Override
	public String getType()
	{
		return EVoucherStatus.class.getSimpleName();
	}

	@Override
	public String getCode()
	{
		return code;
	}

	@Override
	public boolean equals(final Object obj)
	{
		return obj instanceof EVoucherStatus && code.equals(((EVoucherStatus) obj).code);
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
