/*
 * Stand-in of the commerce platform's permission service: the current user's groups (and their
 * groups) are granted what the setting "permission.<group uid>" lists, comma-separated as "Type"
 * (every attribute) or "Type.attribute"; admins may do everything.
 */
package de.hybris.platform.servicelayer.security.permissions.impl;

import de.hybris.platform.core.model.security.PrincipalGroupModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.servicelayer.config.ConfigurationService;
import de.hybris.platform.servicelayer.security.permissions.PermissionCRUDService;
import de.hybris.platform.servicelayer.user.UserService;

public class DefaultPermissionCRUDService implements PermissionCRUDService
{
	private static final String PREFIX = "permission.";

	private UserService userService;
	private ConfigurationService configurationService;

	@Override
	public boolean canChangeAttribute(final String typeCode, final String attributeQualifier)
	{
		final UserModel user = userService.getCurrentUser();
		if (user == null)
		{
			return false;
		}
		if (userService.isAdmin(user))
		{
			return true;
		}
		for (final PrincipalGroupModel group : user.getAllGroups())
		{
			if (grants(configurationService.getConfiguration().getString(PREFIX + group.getUid()), typeCode,
					attributeQualifier))
			{
				return true;
			}
		}
		return false;
	}

	private static boolean grants(final String granted, final String typeCode, final String attributeQualifier)
	{
		if (granted == null)
		{
			return false;
		}
		for (final String entry : granted.split(","))
		{
			final String right = entry.trim();
			// Only exact matches count here: a right on a supertype does not cover its subtypes,
			// and nothing can deny, unlike the platform's inherited grant-and-deny rights.
			if (right.equals(typeCode) || right.equals(typeCode + "." + attributeQualifier))
			{
				return true;
			}
		}
		return false;
	}

	public void setUserService(final UserService userService)
	{
		this.userService = userService;
	}

	public void setConfigurationService(final ConfigurationService configurationService)
	{
		this.configurationService = configurationService;
	}
}
