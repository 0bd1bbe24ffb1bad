/*
 * Stand-in of the backoffice framework's editor component: a ZK component for one property, with
 * the editor chosen for it, its value type, label, description, parameters, value and whether it
 * is read-only (set by the EditorBuilder).
 */
package com.hybris.cockpitng.components;

import java.util.LinkedHashMap;
import java.util.Map;

import org.zkoss.zul.Div;

public class Editor extends Div
{
	private static final long serialVersionUID = 1L;

	private String property;
	private String type;
	private String defaultEditor;
	private String editorLabel;
	private String description;
	private boolean readOnly;
	private Object value;
	private final Map<String, Object> parameters = new LinkedHashMap<>();

	public String getProperty()
	{
		return property;
	}

	public void setProperty(final String property)
	{
		this.property = property;
	}

	public String getType()
	{
		return type;
	}

	public void setType(final String type)
	{
		this.type = type;
	}

	public void setDefaultEditor(final String defaultEditor)
	{
		this.defaultEditor = defaultEditor;
	}

	public void setEditorLabel(final String editorLabel)
	{
		this.editorLabel = editorLabel;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(final String description)
	{
		this.description = description;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public void setReadOnly(final boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(final Object value)
	{
		this.value = value;
	}

	public Map<String, Object> getParameters()
	{
		return parameters;
	}
}
