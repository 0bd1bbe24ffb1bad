/*
 * Stand-in of the commerce platform's VariantsService: variant types by code.
 */
package de.hybris.platform.product;

import de.hybris.platform.variants.model.VariantTypeModel;

public interface VariantsService
{
	/** The variant type with the code; UnknownIdentifierException when there is none. */
	VariantTypeModel getVariantTypeForCode(String code);
}
