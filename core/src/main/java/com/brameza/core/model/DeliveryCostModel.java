/*
 * Delivery cost of one product to one delivery zone, with a Double value in a given currency and a
 * set of exclusive countries. The product is held as a String id rather than a ProductModel
 * reference, so renaming or removing a product leaves the id here unchanged.
 */
package com.brameza.core.model;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.CountryModel;
import de.hybris.platform.core.model.c2l.CurrencyModel;
import de.hybris.platform.deliveryzone.model.ZoneModel;

import java.util.Set;

/**
 * Delivery cost of a product to a zone.
 */
public class DeliveryCostModel extends ItemModel
{
	public static final String _TYPECODE = "DeliveryCost";
	public static final String PRODUCTID = "productId";
	public static final String ZONE = "zone";
	public static final String CURRENCY = "currency";
	public static final String VALUE = "value";
	public static final String EXCLUSIVECOUNTRIES = "exclusiveCountries";

	public String getProductId()
	{
		return getProperty(PRODUCTID);
	}

	public void setProductId(final String value)
	{
		setProperty(PRODUCTID, value);
	}

	public ZoneModel getZone()
	{
		return getProperty(ZONE);
	}

	public void setZone(final ZoneModel value)
	{
		setProperty(ZONE, value);
	}

	public CurrencyModel getCurrency()
	{
		return getProperty(CURRENCY);
	}

	public void setCurrency(final CurrencyModel value)
	{
		setProperty(CURRENCY, value);
	}

	/**
	 * The value is a boxed Double; callers that add costs must handle null before unboxing.
	 */
	public Double getValue()
	{
		return getProperty(VALUE);
	}

	public void setValue(final Double value)
	{
		setProperty(VALUE, value);
	}

	/**
	 * Exclusive countries are a Set of CountryModel references, so each country appears at most
	 * once.
	 */
	public Set<CountryModel> getExclusiveCountries()
	{
		return getSetProperty(EXCLUSIVECOUNTRIES);
	}

	public void setExclusiveCountries(final Set<CountryModel> value)
	{
		setProperty(EXCLUSIVECOUNTRIES, value);
	}
}
