package com.brameza.core.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Status of a billing invoice. Its codes are the texts that the bulk approval reads:
 * "Approved" and "Rejected".
 * <p>
 * Values are kept by code: {@link #valueOf(String)} gives the value of a code, and a new value
 * for a code that is not known yet.
 */
public class BillingInvoiceStatus extends DynamicEnumValue
{
	private static final long serialVersionUID = 1L;

	private static final Map<String, BillingInvoiceStatus> CACHE = new ConcurrentHashMap<>();

	public static final BillingInvoiceStatus CREATED = valueOf("Created");
	public static final BillingInvoiceStatus APPROVED = valueOf("Approved");
	public static final BillingInvoiceStatus REJECTED = valueOf("Rejected");

	private BillingInvoiceStatus(final String code)
	{
		super(code);
	}

	/**
	 * The value with the code: the known one, or a new one that is kept from now on.
	 */
	public static BillingInvoiceStatus valueOf(final String code)
	{
		return CACHE.computeIfAbsent(code, BillingInvoiceStatus::new);
	}
}
