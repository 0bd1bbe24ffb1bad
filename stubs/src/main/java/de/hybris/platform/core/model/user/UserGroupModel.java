/*
 * Stand-in of the commerce platform's generated model of the UserGroup type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.user;

import de.hybris.platform.core.model.security.PrincipalGroupModel;

public class UserGroupModel extends PrincipalGroupModel
{
	public static final String _TYPECODE = "UserGroup";
}
