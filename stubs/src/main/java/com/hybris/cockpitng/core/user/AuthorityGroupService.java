/*
 * Stand-in of the backoffice framework's authority group (role) service: the role a user works in.
 */
package com.hybris.cockpitng.core.user;

import com.hybris.cockpitng.core.user.impl.AuthorityGroup;

public interface AuthorityGroupService
{
	AuthorityGroup getActiveAuthorityGroupForUser(String userId);
}
