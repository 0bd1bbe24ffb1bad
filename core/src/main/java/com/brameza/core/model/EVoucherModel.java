/*
 * One eVoucher code, with the product it belongs to, an EvoucherType, an EVoucherStatus and a
 * value. The product is named by a String code, not a ProductModel reference, so lookups go by
 * that code.
 */
package com.brameza.core.model;

import com.brameza.core.enums.EVoucherStatus;
import com.brameza.core.enums.EvoucherType;
import de.hybris.platform.core.model.ItemModel;

/**
 * An eVoucher code of a product.
 */
public class EVoucherModel extends ItemModel
{
	public static final String _TYPECODE = "EVoucher";
	public static final String CODE = "code";
	public static final String PRODUCTCODE = "productCode";
	public static final String TYPE = "type";
	public static final String STATUS = "status";
	public static final String VALUE = "value";

	public String getCode()
	{
		return getProperty(CODE);
	}

	public void setCode(final String value)
	{
		setProperty(CODE, value);
	}

	public String getProductCode()
	{
		return getProperty(PRODUCTCODE);
	}

	public void setProductCode(final String value)
	{
		setProperty(PRODUCTCODE, value);
	}

	public EvoucherType getType()
	{
		return getProperty(TYPE);
	}

	public void setType(final EvoucherType value)
	{
		setProperty(TYPE, value);
	}

	/**
	 * Any status can be set here; these accessors check no transition from the current one.
	 */
	public EVoucherStatus getStatus()
	{
		return getProperty(STATUS);
	}

	public void setStatus(final EVoucherStatus value)
	{
		setProperty(STATUS, value);
	}

	/**
	 * The value is kept as a String, not a number, so callers must parse it before any arithmetic.
	 */
	public String getValue()
	{
		return getProperty(VALUE);
	}

	public void setValue(final String value)
	{
		setProperty(VALUE, value);
	}
}
