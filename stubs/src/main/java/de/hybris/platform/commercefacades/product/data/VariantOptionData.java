/*
 * Stand-in of the commerce platform's generated data bean VariantOptionData: one variant and the
 * qualifier values that tell it apart.
 */
package de.hybris.platform.commercefacades.product.data;

import java.io.Serializable;
import java.util.Collection;

public class VariantOptionData implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Collection<VariantOptionQualifierData> variantOptionQualifiers;

	public Collection<VariantOptionQualifierData> getVariantOptionQualifiers()
	{
		return variantOptionQualifiers;
	}

	public void setVariantOptionQualifiers(final Collection<VariantOptionQualifierData> variantOptionQualifiers)
	{
		this.variantOptionQualifiers = variantOptionQualifiers;
	}
}
