/*
 * Stand-in of the commerce platform's generated data bean VariantOptionQualifierData: one
 * qualifier of a variant (e.g. "color") and its value.
 */
package de.hybris.platform.commercefacades.product.data;

import java.io.Serializable;

public class VariantOptionQualifierData implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String qualifier;
	private String value;

	public String getQualifier()
	{
		return qualifier;
	}

	public void setQualifier(final String qualifier)
	{
		this.qualifier = qualifier;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(final String value)
	{
		this.value = value;
	}
}
