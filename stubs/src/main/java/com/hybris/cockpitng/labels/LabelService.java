/*
 * Stand-in of the backoffice framework's label service: the text shown for an object.
 */
package com.hybris.cockpitng.labels;

public interface LabelService
{
	String getObjectLabel(Object object);

	String getAccessDeniedLabel(Object object);
}
