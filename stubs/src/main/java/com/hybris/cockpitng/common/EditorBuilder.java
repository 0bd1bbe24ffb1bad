/*
 * Stand-in of the backoffice framework's editor builder: collects an editor's settings fluently;
 * build makes the Editor and runs the apply callbacks on it.
 */
package com.hybris.cockpitng.common;

import com.hybris.cockpitng.components.Editor;
import com.hybris.cockpitng.dataaccess.facades.type.DataAttribute;
import com.hybris.cockpitng.engine.WidgetInstanceManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

public class EditorBuilder
{
	private final WidgetInstanceManager widgetInstanceManager;
	private String property;
	private String valueType;
	private String editorId;
	private String label;
	private String description;
	private boolean readOnly;
	private Object value;
	private final Map<String, Object> parameters = new LinkedHashMap<>();
	private final List<Consumer<Editor>> processors = new ArrayList<>();

	public EditorBuilder(final WidgetInstanceManager widgetInstanceManager)
	{
		this.widgetInstanceManager = widgetInstanceManager;
	}

	/**
	 * Binds the editor to the attribute of the object kept in the widget model under the key.
	 */
	public EditorBuilder configure(final String modelKey, final DataAttribute attribute)
	{
		this.property = attribute == null ? modelKey : modelKey + "." + attribute.getQualifier();
		return this;
	}

	public EditorBuilder setReadOnly(final boolean readOnly)
	{
		this.readOnly = readOnly;
		return this;
	}

	public EditorBuilder setLabel(final String label)
	{
		this.label = label;
		return this;
	}

	public EditorBuilder setDescription(final String description)
	{
		this.description = description;
		return this;
	}

	public <T> EditorBuilder addParameters(final Stream<T> params, final Function<? super T, String> nameExtractor,
			final Function<? super T, ?> valueExtractor)
	{
		params.forEach(param -> parameters.put(nameExtractor.apply(param), valueExtractor.apply(param)));
		return this;
	}

	public EditorBuilder setValueType(final String valueType)
	{
		this.valueType = valueType;
		return this;
	}

	public EditorBuilder useEditor(final String editorId)
	{
		this.editorId = editorId;
		return this;
	}

	public EditorBuilder setValue(final Object value)
	{
		this.value = value;
		return this;
	}

	public EditorBuilder apply(final Consumer<Editor> processor)
	{
		processors.add(processor);
		return this;
	}

	public Editor build()
	{
		final Editor editor = new Editor();
		editor.setProperty(property);
		editor.setType(valueType);
		editor.setDefaultEditor(editorId);
		editor.setEditorLabel(label);
		editor.setDescription(description);
		editor.setReadOnly(readOnly);
		editor.getParameters().putAll(parameters);
		if (value == null && property != null && widgetInstanceManager != null)
		{
			editor.setValue(widgetInstanceManager.getModel().getValue(property, Object.class));
		}
		else
		{
			editor.setValue(value);
		}
		processors.forEach(processor -> processor.accept(editor));
		return editor;
	}
}
