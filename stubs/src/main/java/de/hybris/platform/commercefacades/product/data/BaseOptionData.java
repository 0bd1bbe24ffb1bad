/*
 * Stand-in of the commerce platform's generated data bean BaseOptionData: the variant options of
 * a base product, with the selected variant's option.
 */
package de.hybris.platform.commercefacades.product.data;

import java.io.Serializable;

public class BaseOptionData implements Serializable
{
	private static final long serialVersionUID = 1L;

	private VariantOptionData selected;

	public VariantOptionData getSelected()
	{
		return selected;
	}

	public void setSelected(final VariantOptionData selected)
	{
		this.selected = selected;
	}
}
