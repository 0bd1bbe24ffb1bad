/*
 * Stand-in of the commerce platform's user service: keeps the current user; looks users and groups
 * up among the kept models; membership follows the groups of groups.
 */
package de.hybris.platform.servicelayer.user.impl;

import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.List;

public class DefaultUserService implements UserService
{
	public static final String ADMIN_GROUP = "admingroup";

	private FlexibleSearchService flexibleSearchService;
	private volatile UserModel currentUser;

	@Override
	public UserModel getCurrentUser()
	{
		// This is null until it is set, and one user serves every thread and session, whereas the
		// platform keeps one per session with an anonymous user by default.
		return currentUser;
	}

	@Override
	public void setCurrentUser(final UserModel user)
	{
		this.currentUser = user;
	}

	@Override
	public UserModel getUserForUID(final String uid)
	{
		final UserModel example = new UserModel();
		example.setUid(uid);
		return single(flexibleSearchService.getModelsByExample(example), "user", uid);
	}

	@Override
	public UserGroupModel getUserGroupForUID(final String uid)
	{
		final UserGroupModel example = new UserGroupModel();
		example.setUid(uid);
		return single(flexibleSearchService.getModelsByExample(example), "user group", uid);
	}

	private static <T> T single(final List<T> found, final String what, final String uid)
	{
		if (uid == null || found.isEmpty())
		{
			throw new UnknownIdentifierException("Cannot find " + what + " with uid '" + uid + "'");
		}
		return found.get(0);
	}

	@Override
	public boolean isAdmin(final UserModel user)
	{
		return user != null && user.getAllGroups().stream().anyMatch(group -> ADMIN_GROUP.equals(group.getUid()));
	}

	@Override
	public boolean isMemberOfGroup(final UserModel member, final UserGroupModel group)
	{
		return member != null && group != null && member.getAllGroups().stream()
				.anyMatch(found -> found == group || (found.getUid() != null && found.getUid().equals(group.getUid())));
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
