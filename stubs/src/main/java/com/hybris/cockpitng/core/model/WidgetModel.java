/*
 * Stand-in of the backoffice framework's widget model: the values a widget (or a wizard's form)
 * keeps under keys.
 */
package com.hybris.cockpitng.core.model;

public interface WidgetModel
{
	<T> T getValue(String key, Class<T> type);

	void setValue(String key, Object value);

	Object put(String key, Object value);
}
