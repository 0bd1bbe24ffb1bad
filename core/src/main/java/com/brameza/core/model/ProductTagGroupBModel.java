/*
 * Persisted tag item that carries one code string, read and written through the platform's generic
 * property access under the qualifier "code".
 */
package com.brameza.core.model;

import de.hybris.platform.core.model.ItemModel;

/**
 * A product tag of group B.
 */
public class ProductTagGroupBModel extends ItemModel
{
	public static final String _TYPECODE = "ProductTagGroupB";
	public static final String CODE = "code";

	public String getCode()
	{
		return getProperty(CODE);
	}

	public void setCode(final String value)
	{
		setProperty(CODE, value);
	}
}
