/*
 * Stand-in of the backoffice framework's label provider of one kind of value.
 */
package com.hybris.cockpitng.labels;

public interface LabelProvider<T>
{
	String getLabel(T object);

	String getDescription(T object);

	String getIconPath(T object);
}
