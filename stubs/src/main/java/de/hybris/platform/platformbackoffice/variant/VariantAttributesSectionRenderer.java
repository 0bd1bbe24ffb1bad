/*
 * Stand-in of the backoffice framework's editor-area section renderer of a variant product's own
 * attributes (those its variant type adds to the variant product): one editor per attribute.
 */
package de.hybris.platform.platformbackoffice.variant;

import com.hybris.cockpitng.common.EditorBuilder;
import com.hybris.cockpitng.components.Editor;
import com.hybris.cockpitng.core.config.impl.jaxb.editorarea.AbstractSection;
import com.hybris.cockpitng.dataaccess.facades.type.DataAttribute;
import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.widgets.common.AbstractWidgetComponentRenderer;

import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.variants.model.VariantProductModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.annotation.Resource;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;

public class VariantAttributesSectionRenderer extends AbstractWidgetComponentRenderer<Component, AbstractSection, ProductModel>
{
	private static final String CURRENT_OBJECT = "currentObject";

	@Resource(name = "modelService")
	private ModelService modelService;

	@Override
	public void render(final Component parent, final AbstractSection section, final ProductModel data, final DataType dataType,
			final WidgetInstanceManager widgetInstanceManager)
	{
		widgetInstanceManager.getModel().put(CURRENT_OBJECT, data);
		for (final String qualifier : getRenderedQualifiers(dataType))
		{
			final DataAttribute attribute = dataType.getAttribute(qualifier);
			if (attribute != null)
			{
				final EditorBuilder builder = new EditorBuilder(widgetInstanceManager).configure(CURRENT_OBJECT, attribute)
						.setLabel(Labels.getLabel(dataType.getCode() + "." + qualifier, qualifier));
				final Editor editor = buildEditor(builder, widgetInstanceManager);
				parent.appendChild(editor);
			}
		}
	}

	/**
	 * The attributes that the type's model class and its superclasses below the variant product
	 * declare; a new, changeable set (each attribute once).
	 */
	public Collection<String> getRenderedQualifiers(final DataType dataType)
	{
		final Set<String> qualifiers = new LinkedHashSet<>();
		final Object model = modelService.create(dataType.getCode());
		for (Class<?> type = model.getClass(); type != null && VariantProductModel.class.isAssignableFrom(type)
				&& type != VariantProductModel.class; type = type.getSuperclass())
		{
			for (final Field field : type.getDeclaredFields())
			{
				if (isAttributeConstant(field))
				{
					qualifiers.add(readConstant(field));
				}
			}
		}
		return qualifiers;
	}

	private static boolean isAttributeConstant(final Field field)
	{
		final int modifiers = field.getModifiers();
		return Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)
				&& field.getType() == String.class && !field.getName().startsWith("_");
	}

	private static String readConstant(final Field field)
	{
		try
		{
			return (String) field.get(null);
		}
		catch (final IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	protected Editor buildEditor(final EditorBuilder builder, final WidgetInstanceManager widgetInstanceManager)
	{
		return builder.build();
	}

	public void setModelService(final ModelService modelService)
	{
		this.modelService = modelService;
	}
}
