/*
 * Stand-in of the backoffice framework's permission facade: may the current user read or change a
 * type's attribute or an object.
 */
package com.hybris.cockpitng.dataaccess.facades.permissions;

public interface PermissionFacade
{
	boolean canReadProperty(String typeCode, String attribute);

	boolean canReadInstanceProperty(Object instance, String attribute);

	boolean canChangeInstanceProperty(Object instance, String attribute);

	boolean canReadInstance(Object instance);
}
