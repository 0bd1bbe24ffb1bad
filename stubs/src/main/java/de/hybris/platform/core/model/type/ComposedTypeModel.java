/*
 * Stand-in of the commerce platform's generated model of the ComposedType type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.type;

public class ComposedTypeModel extends TypeModel
{
	public static final String _TYPECODE = "ComposedType";
}
