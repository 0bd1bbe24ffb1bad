/*
 * Stand-in of the commerce platform's generated model of the PrincipalGroup type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.security;

public class PrincipalGroupModel extends PrincipalModel
{
	public static final String _TYPECODE = "PrincipalGroup";
}
