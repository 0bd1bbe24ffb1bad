/*
 * Stand-in of the commerce platform's permission service for type and attribute rights.
 */
package de.hybris.platform.servicelayer.security.permissions;

public interface PermissionCRUDService
{
	/** Whether the current user may change the attribute of the type. */
	boolean canChangeAttribute(String typeCode, String attributeQualifier);
}
