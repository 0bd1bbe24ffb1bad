/*
 * Stand-in of the backoffice framework's authority group service, on the platform stand-in's
 * UserService: a user's active role is the first of its groups by uid; a user without groups, or
 * an unknown user, has none.
 */
package com.hybris.cockpitng.core.user.impl;

import com.hybris.cockpitng.core.user.AuthorityGroupService;

import de.hybris.platform.core.model.security.PrincipalGroupModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.Comparator;
import java.util.Objects;

public class DefaultAuthorityGroupService implements AuthorityGroupService
{
	private UserService userService;

	@Override
	public AuthorityGroup getActiveAuthorityGroupForUser(final String userId)
	{
		final UserModel user;
		try
		{
			user = userService.getUserForUID(userId);
		}
		catch (final RuntimeException e)
		{
			return null;
		}
		if (user == null)
		{
			return null;
		}
		return user.getGroups().stream().map(PrincipalGroupModel::getUid).filter(Objects::nonNull)
				.min(Comparator.naturalOrder()).map(uid -> {
					final AuthorityGroup group = new AuthorityGroup();
					group.setCode(uid);
					return group;
				}).orElse(null);
	}

	public void setUserService(final UserService userService)
	{
		this.userService = userService;
	}
}
