/*
 * Decides whether the session user may act by matching the requested group uids against every
 * group returned by getAllGroups.
 */
package com.brameza.core.service.impl;

import com.brameza.core.service.UtilService;

import de.hybris.platform.core.model.security.PrincipalGroupModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;


/**
 * Checks the current user's group membership, following groups of groups.
 */
public class DefaultUtilService implements UtilService
{
	private UserService userService;

	@Override
	public boolean hasPermission(final String... groupUids)
	{
		final UserModel user = userService.getCurrentUser();
		// No user, a null array or an empty argument list all give false, so a call without uids
		// never grants anything.
		if (user == null || groupUids == null || groupUids.length == 0)
		{
			return false;
		}
		// Duplicate uids collapse in the set, and each group is then checked with one lookup.
		final Set<String> wanted = new HashSet<>(Arrays.asList(groupUids));
		for (final PrincipalGroupModel group : user.getAllGroups())
		{
			// One matching group is enough: the test is any-of, not all-of.
			if (wanted.contains(group.getUid()))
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
}
