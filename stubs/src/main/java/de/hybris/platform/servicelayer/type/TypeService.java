/*
 * Stand-in of the commerce platform's type service: the types and attribute descriptors of models.
 */
package de.hybris.platform.servicelayer.type;

import de.hybris.platform.core.model.type.AttributeDescriptorModel;
import de.hybris.platform.core.model.type.ComposedTypeModel;
import de.hybris.platform.core.model.type.TypeModel;

public interface TypeService
{
	TypeModel getTypeForCode(String code);

	ComposedTypeModel getComposedTypeForCode(String code);

	ComposedTypeModel getComposedTypeForClass(Class<?> modelClass);

	AttributeDescriptorModel getAttributeDescriptor(String typeCode, String qualifier);

	/** Whether the object is a model of the type or one of its subtypes. */
	boolean isInstance(TypeModel type, Object object);
}
