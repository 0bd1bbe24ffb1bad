/*
 * Persisted cost of a product: a value in a currency that holds between a start date and an end
 * date. The product is referenced only by an id string, not by a product item. Each accessor reads
 * or writes the platform attribute named by its constant.
 */
package com.brameza.core.model;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.CurrencyModel;

import java.util.Date;

/**
 * Cost of a product, evergreen or for a season.
 */
public class ProductCostModel extends ItemModel
{
	public static final String _TYPECODE = "ProductCost";
	public static final String STARTDATE = "startDate";
	public static final String ENDDATE = "endDate";
	public static final String VALUE = "value";
	public static final String PRODUCTID = "productId";
	public static final String CURRENCY = "currency";

	public Date getStartDate()
	{
		return getProperty(STARTDATE);
	}

	public void setStartDate(final Date value)
	{
		setProperty(STARTDATE, value);
	}

	public Date getEndDate()
	{
		return getProperty(ENDDATE);
	}

	public void setEndDate(final Date value)
	{
		setProperty(ENDDATE, value);
	}

	/**
	 * The value is a boxed Double, so callers must check it for null before unboxing.
	 */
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
