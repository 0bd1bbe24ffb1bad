/*
 * Stand-in helper of the commerce platform's type system: finds the model class of a type code by
 * scanning the class path packages de.hybris and com.brameza for subclasses of ItemModel.
 */
package de.hybris.platform.servicelayer.model.impl;

import de.hybris.platform.core.model.ItemModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AssignableTypeFilter;

public final class ModelClasses
{
	private static final String[] PACKAGES = { "de.hybris", "com.brameza" };
	private static Map<String, Class<? extends ItemModel>> byTypeCode;

	private ModelClasses()
	{
	}

	/** The model class whose own _TYPECODE is the given code, or null. */
	public static Class<? extends ItemModel> forTypeCode(final String typeCode)
	{
		return all().get(typeCode);
	}

	/** The type code that the class (or its nearest superclass) declares. */
	public static String typeCodeOf(final Class<?> modelClass)
	{
		try
		{
			return (String) modelClass.getField("_TYPECODE").get(null);
		}
		catch (final ReflectiveOperationException e)
		{
			return modelClass.getSimpleName();
		}
	}

	private static synchronized Map<String, Class<? extends ItemModel>> all()
	{
		if (byTypeCode == null)
		{
			final Map<String, Class<? extends ItemModel>> found = new HashMap<>();
			found.put(ItemModel._TYPECODE, ItemModel.class);
			final ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false)
			{
				@Override
				protected boolean isCandidateComponent(final AnnotatedBeanDefinition beanDefinition)
				{
					return beanDefinition.getMetadata().isIndependent() && !beanDefinition.getMetadata().isInterface();
				}
			};
			scanner.addIncludeFilter(new AssignableTypeFilter(ItemModel.class));
			final ClassLoader loader = ModelClasses.class.getClassLoader();
			for (final String pkg : PACKAGES)
			{
				for (final BeanDefinition candidate : scanner.findCandidateComponents(pkg))
				{
					register(found, candidate.getBeanClassName(), loader);
				}
			}
			byTypeCode = found;
		}
		return byTypeCode;
	}

	private static void register(final Map<String, Class<? extends ItemModel>> found, final String className,
			final ClassLoader loader)
	{
		try
		{
			final Class<? extends ItemModel> modelClass = Class.forName(className, false, loader).asSubclass(ItemModel.class);
			final Field field = modelClass.getDeclaredField("_TYPECODE");
			if (Modifier.isStatic(field.getModifiers()))
			{
				found.put((String) field.get(null), modelClass);
			}
		}
		catch (final ReflectiveOperationException | LinkageError | ClassCastException e)
		{
			// a class without its own type code (or one that can't be loaded) is not a type of its own
		}
	}
}
