/*
 * Stand-in of the backoffice framework's editor context: the initial value, the value type, the
 * editor's parameters and whether it may be edited.
 */
package com.hybris.cockpitng.editors;

import java.util.HashMap;
import java.util.Map;

public class EditorContext<T>
{
	private final T initialValue;
	private final String valueType;
	private final Map<String, Object> parameters;
	private final boolean editable;

	public EditorContext(final T initialValue, final String valueType, final Map<String, Object> parameters,
			final boolean editable)
	{
		this.initialValue = initialValue;
		this.valueType = valueType;
		this.parameters = parameters == null ? new HashMap<>() : new HashMap<>(parameters);
		this.editable = editable;
	}

	public T getInitialValue()
	{
		return initialValue;
	}

	public String getValueType()
	{
		return valueType;
	}

	public Object getParameter(final String name)
	{
		return parameters.get(name);
	}

	public boolean isEditable()
	{
		return editable;
	}
}
