/*
 * Stand-in of the commerce platform's generated model of the PriceRow type: only the
 * attributes this project uses.
 */
package de.hybris.platform.europe1.model;

import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.CurrencyModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.product.UnitModel;

import java.util.Date;

public class PriceRowModel extends ItemModel
{
	public static final String _TYPECODE = "PriceRow";
	public static final String PRODUCT = "product";
	public static final String PRODUCTID = "productId";
	public static final String CATALOGVERSION = "catalogVersion";
	public static final String CURRENCY = "currency";
	public static final String PRICE = "price";
	public static final String UNIT = "unit";
	public static final String STARTTIME = "startTime";
	public static final String ENDTIME = "endTime";

	public ProductModel getProduct()
	{
		return getProperty(PRODUCT);
	}

	public void setProduct(final ProductModel value)
	{
		setProperty(PRODUCT, value);
	}

	public String getProductId()
	{
		return getProperty(PRODUCTID);
	}

	public void setProductId(final String value)
	{
		setProperty(PRODUCTID, value);
	}

	public CatalogVersionModel getCatalogVersion()
	{
		return getProperty(CATALOGVERSION);
	}

	public void setCatalogVersion(final CatalogVersionModel value)
	{
		setProperty(CATALOGVERSION, value);
	}

	public CurrencyModel getCurrency()
	{
		return getProperty(CURRENCY);
	}

	public void setCurrency(final CurrencyModel value)
	{
		setProperty(CURRENCY, value);
	}

	public Double getPrice()
	{
		return getProperty(PRICE);
	}

	public void setPrice(final Double value)
	{
		setProperty(PRICE, value);
	}

	public UnitModel getUnit()
	{
		return getProperty(UNIT);
	}

	public void setUnit(final UnitModel value)
	{
		setProperty(UNIT, value);
	}

	public Date getStartTime()
	{
		return getProperty(STARTTIME);
	}

	public void setStartTime(final Date value)
	{
		setProperty(STARTTIME, value);
	}

	public Date getEndTime()
	{
		return getProperty(ENDTIME);
	}

	public void setEndTime(final Date value)
	{
		setProperty(ENDTIME, value);
	}
}
