/*
 * Stand-in of the commerce platform's converter from a variant product to its base option data.
 * The selected option's qualifiers are the variant attributes: the attributes that the variant's
 * model class (and its superclasses below VariantProductModel) declares, with the values set on
 * the variant; localized values in the default locale; enumeration values by code.
 */
package de.hybris.platform.commercefacades.product.converters;

import de.hybris.platform.commercefacades.product.data.BaseOptionData;
import de.hybris.platform.commercefacades.product.data.VariantOptionData;
import de.hybris.platform.commercefacades.product.data.VariantOptionQualifierData;
import de.hybris.platform.core.HybrisEnumValue;
import de.hybris.platform.servicelayer.dto.converter.Converter;
import de.hybris.platform.variants.model.VariantProductModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class BaseOptionDataConverter implements Converter<VariantProductModel, BaseOptionData>
{
	@Override
	public BaseOptionData convert(final VariantProductModel source)
	{
		final List<VariantOptionQualifierData> qualifiers = new ArrayList<>();
		for (Class<?> type = source.getClass(); type != null && VariantProductModel.class.isAssignableFrom(type)
				&& type != VariantProductModel.class; type = type.getSuperclass())
		{
			for (final Field field : type.getDeclaredFields())
			{
				final String qualifier = attributeQualifier(field);
				final String value = qualifier == null ? null : valueText(source, qualifier);
				if (value != null)
				{
					final VariantOptionQualifierData data = new VariantOptionQualifierData();
					data.setQualifier(qualifier);
					data.setValue(value);
					qualifiers.add(data);
				}
			}
		}
		final VariantOptionData selected = new VariantOptionData();
		selected.setVariantOptionQualifiers(qualifiers);
		final BaseOptionData target = new BaseOptionData();
		target.setSelected(selected);
		return target;
	}

	/** The attribute name of a generated attribute constant, or null for other fields. */
	private static String attributeQualifier(final Field field)
	{
		final int mod = field.getModifiers();
		if (!Modifier.isPublic(mod) || !Modifier.isStatic(mod) || !Modifier.isFinal(mod) || field.getType() != String.class
				|| field.getName().startsWith("_"))
		{
			return null;
		}
		try
		{
			return (String) field.get(null);
		}
		catch (final IllegalAccessException e)
		{
			return null;
		}
	}

	private static String valueText(final VariantProductModel source, final String qualifier)
	{
		Object value = source.getProperty(qualifier);
		if (value == null)
		{
			value = source.getProperty(qualifier, null);
		}
		if (value instanceof HybrisEnumValue)
		{
			return ((HybrisEnumValue) value).getCode();
		}
		if (value instanceof String || value instanceof Number || value instanceof Boolean)
		{
			return String.valueOf(value);
		}
		return null;
	}
}
