/*
 * Stand-in of the commerce platform's generated model of the VariantType type: only the
 * attributes this project uses.
 */
package de.hybris.platform.variants.model;

import de.hybris.platform.core.model.type.ComposedTypeModel;

public class VariantTypeModel extends ComposedTypeModel
{
	public static final String _TYPECODE = "VariantType";
}
