/*
 * Stand-in of the commerce platform's type service: a type per model class found on the class path
 * (by its _TYPECODE), made on first use and kept; an attribute descriptor per attribute-name
 * constant of the model class.
 */
package de.hybris.platform.servicelayer.type.impl;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.type.AttributeDescriptorModel;
import de.hybris.platform.core.model.type.ComposedTypeModel;
import de.hybris.platform.core.model.type.TypeModel;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.model.impl.ModelClasses;
import de.hybris.platform.servicelayer.type.TypeService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DefaultTypeService implements TypeService
{
	private static final String QUALIFIER = "qualifier";
	private static final String ENCLOSING_TYPE = "enclosingType";

	private final Map<String, ComposedTypeModel> types = new HashMap<>();
	private final Map<String, AttributeDescriptorModel> attributes = new HashMap<>();

	@Override
	public TypeModel getTypeForCode(final String code)
	{
		// Only item types resolve here: an atomic, collection or map type code, which the
		// platform's service would return, throws UnknownIdentifierException because no model
		// class has it.
		return getComposedTypeForCode(code);
	}

	@Override
	public synchronized ComposedTypeModel getComposedTypeForCode(final String code)
	{
		modelClass(code);
		return types.computeIfAbsent(code, c -> {
			final ComposedTypeModel type = new ComposedTypeModel();
			// Only the code is set; the supertype and attribute descriptors that the platform's
			// composed types carry stay unset.
			type.setProperty(TypeModel.CODE, c);
			return type;
		});
	}

	@Override
	public ComposedTypeModel getComposedTypeForClass(final Class<?> modelClass)
	{
		return getComposedTypeForCode(ModelClasses.typeCodeOf(modelClass));
	}

	@Override
	public synchronized AttributeDescriptorModel getAttributeDescriptor(final String typeCode, final String qualifier)
	{
		final ComposedTypeModel type = getComposedTypeForCode(typeCode);
		if (!hasAttribute(modelClass(typeCode), qualifier))
		{
			throw new UnknownIdentifierException("type " + typeCode + " has no attribute " + qualifier);
		}
		return attributes.computeIfAbsent(typeCode + "." + qualifier, key -> {
			final AttributeDescriptorModel descriptor = new AttributeDescriptorModel();
			// Only the qualifier and enclosing type are set; the attribute type and modifiers that
			// the platform fills stay unset.
			descriptor.setProperty(QUALIFIER, qualifier);
			descriptor.setProperty(ENCLOSING_TYPE, type);
			return descriptor;
		});
	}

	@Override
	public boolean isInstance(final TypeModel type, final Object object)
	{
		return modelClass(type.getProperty(TypeModel.CODE)).isInstance(object);
	}

	private static Class<? extends ItemModel> modelClass(final String code)
	{
		final Class<? extends ItemModel> modelClass = ModelClasses.forTypeCode(code);
		if (modelClass == null)
		{
			throw new UnknownIdentifierException("no type with code " + code);
		}
		return modelClass;
	}

	/** An attribute has a getter, or is named by a public static String constant, of the model class or a superclass. */
	private static boolean hasAttribute(final Class<?> modelClass, final String qualifier)
	{
		final String getter = qualifier.isEmpty() ? "" : Character.toUpperCase(qualifier.charAt(0)) + qualifier.substring(1);
		for (final Method method : modelClass.getMethods())
		{
			if (method.getParameterCount() == 0
					&& (method.getName().equals("get" + getter) || method.getName().equals("is" + getter)))
			{
				return true;
			}
		}
		for (final Field field : modelClass.getFields())
		{
			try
			{
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class
						&& !field.getName().startsWith("_") && qualifier.equals(field.get(null)))
				{
					return true;
				}
			}
			catch (final IllegalAccessException e)
			{
				// not readable: not an attribute name
			}
		}
		return false;
	}
}
