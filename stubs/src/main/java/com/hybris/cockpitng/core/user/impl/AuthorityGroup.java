/*
 * Stand-in of the backoffice framework's authority group (role): its code.
 */
package com.hybris.cockpitng.core.user.impl;

public class AuthorityGroup
{
	private String code;

	public String getCode()
	{
		return code;
	}

	public void setCode(final String code)
	{
		this.code = code;
	}

	@Override
	public String toString()
	{
		return code;
	}
}
