package com.brameza.core.enums;

import de.hybris.platform.core.HybrisEnumValue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Kind of a billing cost. Its values are read by code.
 * <p>
 * Values are kept by code: {@link #valueOf(String)} gives the value of a code, and a new value
 * for a code that is not known yet.
 */
public class BillingCostType implements HybrisEnumValue
{
	private static final long serialVersionUID = 1L;

	private static final Map<String, BillingCostType> CACHE = new ConcurrentHashMap<>();

	private final String code;

	private BillingCostType(final String code)
	{
		this.code = code;
	}

	/**
	 * The value with the code: the known one, or a new one that is kept from now on.
	 */
	public static BillingCostType valueOf(final String code)
	{
		return CACHE.computeIfAbsent(code, BillingCostType::new);
	}

	@Override
	public String getType()
	{
		return BillingCostType.class.getSimpleName();
	}

	@Override
	public String getCode()
	{
		return code;
	}

	@Override
	public boolean equals(final Object obj)
	{
		return obj instanceof BillingCostType && code.equals(((BillingCostType) obj).code);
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
