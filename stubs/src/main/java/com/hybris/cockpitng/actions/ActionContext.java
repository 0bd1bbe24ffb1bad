/*
 * Stand-in of the backoffice framework's action context: the data the action runs on, the
 * action's parameters from its configuration and the action's labels (a map given by the host).
 */
package com.hybris.cockpitng.actions;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ActionContext<T>
{
	private final T data;
	private final Map<String, Object> parameters;
	private final Map<String, String> labels;

	public ActionContext(final T data, final Map<String, Object> parameters, final Map<String, String> labels)
	{
		this.data = data;
		this.parameters = parameters == null ? new HashMap<>() : new HashMap<>(parameters);
		this.labels = labels == null ? Collections.emptyMap() : new HashMap<>(labels);
	}

	public T getData()
	{
		return data;
	}

	public Object getParameter(final String name)
	{
		return parameters.get(name);
	}

	public void setParameter(final String name, final Object value)
	{
		parameters.put(name, value);
	}

	/**
	 * The label for the key, or the key itself when the action has no such label.
	 */
	public String getLabel(final String key)
	{
		final String label = labels.get(key);
		return label == null ? key : label;
	}

	/**
	 * The label for the key with {0}, {1}, ... replaced by the arguments.
	 */
	public String getLabel(final String key, final Object[] args)
	{
		final String label = labels.get(key);
		return label == null ? key : MessageFormat.format(label, args);
	}
}
