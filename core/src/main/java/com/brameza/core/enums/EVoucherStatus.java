package com.brameza.core.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Status of an eVoucher code; the import reads it from the text of a cell.
 * <p>
 * Values are kept by code: {@link #valueOf(String)} gives the value of a code, and a new value
 * for a code that is not known yet.
 */
public class EVoucherStatus extends DynamicEnumValue
{
	private static final long serialVersionUID = 1L;

	private static final Map<String, EVoucherStatus> CACHE = new ConcurrentHashMap<>();

	public static final EVoucherStatus AVAILABLE = valueOf("AVAILABLE");
	public static final EVoucherStatus USED = valueOf("USED");

	private EVoucherStatus(final String code)
	{
		super(code);
	}

	/**
	 * The value with the code: the known one, or a new one that is kept from now on.
	 */
	public static EVoucherStatus valueOf(final String code)
	{
		return CACHE.computeIfAbsent(code, EVoucherStatus::new);
	}
}
