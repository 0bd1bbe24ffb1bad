package com.brameza.core.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Form in which an eVoucher code is given to the member; the import reads it from the text of a cell.
 * <p>
 * Values are kept by code: {@link #valueOf(String)} gives the value of a code, and a new value
 * for a code that is not known yet.
 */
public class EvoucherType extends DynamicEnumValue
{
	private static final long serialVersionUID = 1L;

	private static final Map<String, EvoucherType> CACHE = new ConcurrentHashMap<>();

	public static final EvoucherType AN = valueOf("AN");
	public static final EvoucherType BAR = valueOf("BAR");
	public static final EvoucherType QR = valueOf("QR");
	public static final EvoucherType QR_THIRDPARTY = valueOf("QR_THIRDPARTY");
	public static final EvoucherType SMS = valueOf("SMS");
	public static final EvoucherType URL = valueOf("URL");

	private EvoucherType(final String code)
	{
		super(code);
	}

	/**
	 * The value with the code: the known one, or a new one that is kept from now on.
	 */
	public static EvoucherType valueOf(final String code)
	{
		return CACHE.computeIfAbsent(code, EvoucherType::new);
	}
}
