package com.brameza.core.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Kind of a billing cost. Its values are read by code.
 * <p>
 * Values are kept by code: {@link #valueOf(String)} gives the value of a code, and a new value
 * for a code that is not known yet.
 */
public class BillingCostType extends DynamicEnumValue
{
	private static final long serialVersionUID = 1L;

	private static final Map<String, BillingCostType> CACHE = new ConcurrentHashMap<>();

	private BillingCostType(final String code)
	{
		super(code);
	}

	/**
	 * The value with the code: the known one, or a new one that is kept from now on.
	 */
	public static BillingCostType valueOf(final String code)
	{
		return CACHE.computeIfAbsent(code, BillingCostType::new);
	}
}
