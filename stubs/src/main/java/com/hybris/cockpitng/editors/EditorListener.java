/*
 * Stand-in of the backoffice framework's editor listener: told when the editor's value changes.
 */
package com.hybris.cockpitng.editors;

public interface EditorListener<T>
{
	void onValueChanged(T value);
}
