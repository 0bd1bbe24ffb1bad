/*
 * Stand-in of the backoffice framework's editor area configuration of one attribute: its
 * qualifier, label, editor and editor parameters, and whether it is read-only.
 */
package com.hybris.cockpitng.core.config.impl.jaxb.editorarea;

import java.util.ArrayList;
import java.util.List;

public class Attribute
{
	private String qualifier;
	private String label;
	private String editor;
	private Boolean readonly;
	private final List<Parameter> editorParameter = new ArrayList<>();

	public String getQualifier()
	{
		return qualifier;
	}

	public void setQualifier(final String qualifier)
	{
		this.qualifier = qualifier;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(final String label)
	{
		this.label = label;
	}

	public String getEditor()
	{
		return editor;
	}

	public void setEditor(final String editor)
	{
		this.editor = editor;
	}

	public boolean isReadonly()
	{
		return readonly != null && readonly.booleanValue();
	}

	public void setReadonly(final Boolean readonly)
	{
		this.readonly = readonly;
	}

	public List<Parameter> getEditorParameter()
	{
		return editorParameter;
	}
}
