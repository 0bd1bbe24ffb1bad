/*
 * Stand-in of the commerce platform's generated model of the StockLevel type: only the
 * attributes this project uses.
 */
package de.hybris.platform.ordersplitting.model;

import de.hybris.platform.basecommerce.enums.InStockStatus;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.product.ProductModel;

public class StockLevelModel extends ItemModel
{
	public static final String _TYPECODE = "StockLevel";
	public static final String PRODUCTCODE = "productCode";
	public static final String PRODUCT = "product";
	public static final String WAREHOUSE = "warehouse";
	public static final String AVAILABLE = "available";
	public static final String INSTOCKSTATUS = "inStockStatus";

	public String getProductCode()
	{
		return getProperty(PRODUCTCODE);
	}

	public void setProductCode(final String value)
	{
		setProperty(PRODUCTCODE, value);
	}

	public ProductModel getProduct()
	{
		return getProperty(PRODUCT);
	}

	public void setProduct(final ProductModel value)
	{
		setProperty(PRODUCT, value);
	}

	public WarehouseModel getWarehouse()
	{
		return getProperty(WAREHOUSE);
	}

	public void setWarehouse(final WarehouseModel value)
	{
		setProperty(WAREHOUSE, value);
	}

	public int getAvailable()
	{
		final Integer value = getProperty(AVAILABLE);
		return value == null ? 0 : value;
	}

	public void setAvailable(final int value)
	{
		setProperty(AVAILABLE, value);
	}

	public InStockStatus getInStockStatus()
	{
		return getProperty(INSTOCKSTATUS);
	}

	public void setInStockStatus(final InStockStatus value)
	{
		setProperty(INSTOCKSTATUS, value);
	}
}
