/*
 * Stand-in of the commerce platform's generated model of the User type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.user;

import de.hybris.platform.core.model.security.PrincipalModel;

public class UserModel extends PrincipalModel
{
	public static final String _TYPECODE = "User";
}
