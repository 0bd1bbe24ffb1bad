/*
 * Stand-in of the commerce platform's generated model of the AttributeDescriptor type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.type;

import de.hybris.platform.core.model.ItemModel;

public class AttributeDescriptorModel extends ItemModel
{
	public static final String _TYPECODE = "AttributeDescriptor";
}
