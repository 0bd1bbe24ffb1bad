/*
 * Stand-in of the backoffice framework's property value service: reads a (dotted) property path
 * of an object or a map.
 */
package com.hybris.cockpitng.dataaccess.services;

public interface PropertyValueService
{
	Object readValue(Object object, String expression);
}
