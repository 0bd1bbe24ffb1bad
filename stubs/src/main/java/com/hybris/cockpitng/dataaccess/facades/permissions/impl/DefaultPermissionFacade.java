/*
 * Stand-in of the backoffice framework's permission facade, on the platform stand-in's
 * PermissionCRUDService: the current user may read and change what its groups are granted (a type,
 * or one attribute of a type); an object's type is its item type.
 */
package com.hybris.cockpitng.dataaccess.facades.permissions.impl;

import com.hybris.cockpitng.dataaccess.facades.permissions.PermissionFacade;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.servicelayer.security.permissions.PermissionCRUDService;

public class DefaultPermissionFacade implements PermissionFacade
{
	private PermissionCRUDService permissionCRUDService;

	@Override
	public boolean canReadProperty(final String typeCode, final String attribute)
	{
		return permissionCRUDService.canChangeAttribute(typeCode, attribute);
	}

	@Override
	public boolean canReadInstanceProperty(final Object instance, final String attribute)
	{
		return permissionCRUDService.canChangeAttribute(typeOf(instance), attribute);
	}

	@Override
	public boolean canChangeInstanceProperty(final Object instance, final String attribute)
	{
		return permissionCRUDService.canChangeAttribute(typeOf(instance), attribute);
	}

	@Override
	public boolean canReadInstance(final Object instance)
	{
		return permissionCRUDService.canChangeAttribute(typeOf(instance), null);
	}

	private static String typeOf(final Object instance)
	{
		return instance instanceof ItemModel ? ((ItemModel) instance).getItemtype() : String.valueOf(instance);
	}

	public void setPermissionCRUDService(final PermissionCRUDService permissionCRUDService)
	{
		this.permissionCRUDService = permissionCRUDService;
	}
}
