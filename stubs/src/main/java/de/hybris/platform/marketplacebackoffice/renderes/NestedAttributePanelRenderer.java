/*
 * Stand-in of the backoffice framework's renderer of an editor-area attribute that may be nested
 * (a dotted qualifier such as "catalogVersion.version"): the object at the end of the path gets
 * the editor of the last attribute, as far as the user may read and change it.
 */
package de.hybris.platform.marketplacebackoffice.renderes;

import com.hybris.cockpitng.common.EditorBuilder;
import com.hybris.cockpitng.components.Editor;
import com.hybris.cockpitng.core.config.impl.jaxb.editorarea.Attribute;
import com.hybris.cockpitng.core.config.impl.jaxb.editorarea.Parameter;
import com.hybris.cockpitng.dataaccess.facades.permissions.PermissionFacade;
import com.hybris.cockpitng.dataaccess.facades.type.DataAttribute;
import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.dataaccess.facades.type.TypeFacade;
import com.hybris.cockpitng.dataaccess.facades.type.exceptions.TypeNotFoundException;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.labels.LabelService;
import com.hybris.cockpitng.widgets.common.AbstractWidgetComponentRenderer;
import com.hybris.cockpitng.widgets.common.WidgetComponentRenderer;

import de.hybris.platform.marketplacebackoffice.exceptions.InvalidNestedAttributeException;
import de.hybris.platform.marketplacebackoffice.utils.NestedAttributeUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;

public class NestedAttributePanelRenderer extends AbstractWidgetComponentRenderer<Component, Attribute, Object>
{
	private static final Logger LOG = LoggerFactory.getLogger(NestedAttributePanelRenderer.class);
	private static final String CURRENT_OBJECT = "currentObject";

	private final NestedAttributeUtils nestedAttributeUtils = new NestedAttributeUtils();

	@Resource(name = "typeFacade")
	private TypeFacade typeFacade;
	@Resource(name = "permissionFacade")
	private PermissionFacade permissionFacade;
	@Resource(name = "labelService")
	private LabelService labelService;

	@Override
	public void render(final Component parent, final Attribute attribute, final Object data, final DataType dataType,
			final WidgetInstanceManager widgetInstanceManager)
	{
		if (StringUtils.contains(attribute.getQualifier(), '.'))
		{
			renderNestedAttribute(parent, attribute, data, dataType, widgetInstanceManager);
		}
		else
		{
			createAttributeRenderer().render(parent, attribute, data, dataType, widgetInstanceManager);
		}
	}

	/** Follows the dotted qualifier and renders its last attribute on the object reached. */
	protected void renderNestedAttribute(final Component parent, final Attribute attribute, final Object rootObject,
			final DataType rootDataType, final WidgetInstanceManager widgetInstanceManager)
	{
		try
		{
			final List<String> qualifiers = getNestedAttributeUtils().splitQualifier(attribute.getQualifier());
			Object nestedObject = rootObject;
			for (int i = 0; i < qualifiers.size() - 1 && nestedObject != null; i++)
			{
				nestedObject = getNestedAttributeUtils().getNestedObject(nestedObject, qualifiers.get(i));
			}
			if (nestedObject == null)
			{
				return;
			}
			final Attribute nestedAttribute = generateAttributeForNestedProperty(attribute, qualifiers.get(qualifiers.size() - 1));
			final DataType nestedType = getTypeFacade().load(getNestedAttributeUtils().getNameOfClassWithoutModel(nestedObject));
			createAttributeRenderer().render(parent, nestedAttribute, nestedObject, nestedType, widgetInstanceManager);
		}
		catch (final IllegalAccessException | InvocationTargetException | NoSuchMethodException | InvalidNestedAttributeException
				| TypeNotFoundException e)
		{
			LOG.error("Cannot render nested attribute {}", attribute.getQualifier(), e);
		}
	}

	/** A copy of the attribute's configuration for the given (last) qualifier of its path. */
	protected Attribute generateAttributeForNestedProperty(final Attribute attribute, final String qualifier)
	{
		final Attribute nested = new Attribute();
		nested.setQualifier(qualifier);
		nested.setLabel(attribute.getLabel());
		nested.setEditor(attribute.getEditor());
		nested.setReadonly(Boolean.valueOf(attribute.isReadonly()));
		nested.getEditorParameter().addAll(attribute.getEditorParameter());
		return nested;
	}

	/** Renders an attribute of an object: its editor, or the access-denied label when not readable. */
	protected WidgetComponentRenderer<Component, Attribute, Object> createAttributeRenderer()
	{
		return (parent, attribute, object, type, widgetInstanceManager) -> {
			final DataAttribute dataAttribute = type.getAttribute(attribute.getQualifier());
			if (dataAttribute == null)
			{
				return;
			}
			final Div container = new Div();
			container.setParent(parent);
			if (getPermissionFacade().canReadInstanceProperty(object, attribute.getQualifier()))
			{
				widgetInstanceManager.getModel().put(CURRENT_OBJECT, object);
				final Editor editor = createEditor(type, widgetInstanceManager, attribute, object);
				if (editor != null)
				{
					container.appendChild(editor);
				}
			}
			else
			{
				renderNotReadableLabel(container, attribute, type, getLabelService().getAccessDeniedLabel(attribute));
			}
		};
	}

	protected Editor createEditor(final DataType type, final WidgetInstanceManager widgetInstanceManager, final Attribute attribute,
			final Object currentObject)
	{
		final DataAttribute dataAttribute = type.getAttribute(attribute.getQualifier());
		if (dataAttribute == null)
		{
			return null;
		}
		final boolean writable = !attribute.isReadonly() && canChangeProperty(dataAttribute, currentObject);
		final EditorBuilder builder = new EditorBuilder(widgetInstanceManager).configure(CURRENT_OBJECT, dataAttribute)
				.setReadOnly(!writable).setLabel(resolveAttributeLabel(attribute, type))
				.setDescription(getAttributeDescription(type, attribute))
				.addParameters(attribute.getEditorParameter().stream(), this::extractParameterName, this::extractParameterValue)
				.setValueType(resolveEditorType(dataAttribute)).useEditor(attribute.getEditor())
				.apply(editor -> processEditorBeforeComposition(editor, type, widgetInstanceManager, attribute, currentObject));
		return buildEditor(builder, widgetInstanceManager);
	}

	protected void renderNotReadableLabel(final Component parent, final Attribute attribute, final DataType dataType,
			final String accessDeniedLabel)
	{
		parent.appendChild(new Label(resolveAttributeLabel(attribute, dataType) + ": " + accessDeniedLabel));
	}

	protected boolean canChangeProperty(final DataAttribute attribute, final Object instance)
	{
		return getPermissionFacade().canChangeInstanceProperty(instance, attribute.getQualifier());
	}

	/** The configured label (a label key or text), else the qualifier. */
	protected String resolveAttributeLabel(final Attribute attribute, final DataType type)
	{
		final String label = StringUtils.defaultIfBlank(attribute.getLabel(), attribute.getQualifier());
		return Labels.getLabel(label, label);
	}

	/** The label "<type code>.<qualifier>.description" when there is one. */
	protected String getAttributeDescription(final DataType type, final Attribute attribute)
	{
		return Labels.getLabel(type.getCode() + "." + attribute.getQualifier() + ".description");
	}

	protected String extractParameterName(final Parameter parameter)
	{
		return parameter.getName();
	}

	protected Object extractParameterValue(final Parameter parameter)
	{
		return parameter.getValue();
	}

	/** The code of the attribute's value type. */
	protected String resolveEditorType(final DataAttribute attribute)
	{
		return attribute.getValueType() == null ? null : attribute.getValueType().getCode();
	}

	/** Called with the editor before it is composed; nothing to add here. */
	protected void processEditorBeforeComposition(final Editor editor, final DataType type,
			final WidgetInstanceManager widgetInstanceManager, final Attribute attribute, final Object currentObject)
	{
		// no changes to the editor
	}

	protected Editor buildEditor(final EditorBuilder builder, final WidgetInstanceManager widgetInstanceManager)
	{
		return builder.build();
	}

	protected NestedAttributeUtils getNestedAttributeUtils()
	{
		return nestedAttributeUtils;
	}

	protected TypeFacade getTypeFacade()
	{
		return typeFacade;
	}

	public void setTypeFacade(final TypeFacade typeFacade)
	{
		this.typeFacade = typeFacade;
	}

	protected PermissionFacade getPermissionFacade()
	{
		return permissionFacade;
	}

	public void setPermissionFacade(final PermissionFacade permissionFacade)
	{
		this.permissionFacade = permissionFacade;
	}

	protected LabelService getLabelService()
	{
		return labelService;
	}

	public void setLabelService(final LabelService labelService)
	{
		this.labelService = labelService;
	}
}
