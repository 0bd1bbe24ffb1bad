/*
 * Persisted record of a purchase order number for a product, which is named by its code string. It
 * keeps two stock counts: the original count and the count still remaining.
 */
package com.brameza.core.model;

import de.hybris.platform.core.model.ItemModel;

/**
 * A purchase order number of a product.
 */
public class PurchasedOrderModel extends ItemModel
{
	public static final String _TYPECODE = "PurchasedOrder";
	public static final String ORDERNUMBER = "ordernumber";
	public static final String REMAINSTOCK = "remainStock";
	public static final String PRODUCTCODE = "productCode";
	public static final String ORIGINALSTOCK = "originalStock";

	public String getOrdernumber()
	{
		return getProperty(ORDERNUMBER);
	}

	public void setOrdernumber(final String value)
	{
		setProperty(ORDERNUMBER, value);
	}

	/**
	 * The count is a boxed Integer and may be null. Nothing in this model keeps the remaining
	 * count between zero and originalStock, so code that decrements it has to check those bounds
	 * itself.
	 */
	public Integer getRemainStock()
	{
		return getProperty(REMAINSTOCK);
	}

	public void setRemainStock(final Integer value)
	{
		setProperty(REMAINSTOCK, value);
	}

	public String getProductCode()
	{
		return getProperty(PRODUCTCODE);
	}

	public void setProductCode(final String value)
	{
		setProperty(PRODUCTCODE, value);
	}

	public Integer getOriginalStock()
	{
		return getProperty(ORIGINALSTOCK);
	}

	public void setOriginalStock(final Integer value)
	{
		setProperty(ORIGINALSTOCK, value);
	}
}
