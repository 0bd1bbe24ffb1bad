/*
 * Persisted price value for a product referenced by its id string, in one currency. It has the
 * same value, product id and currency attributes as the cost item but no start or end date, so one
 * entry carries no period.
 */
package com.brameza.core.model;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.CurrencyModel;

/**
 * Recommended retail price of a product.
 */
public class RRPModel extends ItemModel
{
	public static final String _TYPECODE = "RRP";
	public static final String VALUE = "value";
	public static final String PRODUCTID = "productId";
	public static final String CURRENCY = "currency";

	public Double getValue()
	{
		return getProperty(VALUE);
	}

	public void setValue(final Double value)
	{
		setProperty(VALUE, value);
	}

	public String getProductId()
	{
		return getProperty(PRODUCTID);
	}

	public void setProductId(final String value)
	{
		setProperty(PRODUCTID, value);
	}

	public CurrencyModel getCurrency()
	{
		return getProperty(CURRENCY);
	}

	public void setCurrency(final CurrencyModel value)
	{
		setProperty(CURRENCY, value);
	}
}
