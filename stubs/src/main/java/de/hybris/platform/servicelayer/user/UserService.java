/*
 * Stand-in of the commerce platform's user service: the current user, users and groups by uid, and
 * group membership.
 */
package de.hybris.platform.servicelayer.user;

import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.core.model.user.UserModel;

public interface UserService
{
	UserModel getCurrentUser();

	void setCurrentUser(UserModel user);

	/** UnknownIdentifierException when no user has the uid. */
	UserModel getUserForUID(String uid);

	/** UnknownIdentifierException when no user group has the uid. */
	UserGroupModel getUserGroupForUID(String uid);

	/** Member of the group "admingroup", directly or through other groups. */
	boolean isAdmin(UserModel user);

	/** Member of the group, directly or through other groups. */
	boolean isMemberOfGroup(UserModel member, UserGroupModel group);
}
