/*
 * Stand-in of the commerce platform's jalo-layer user: a login name.
 */
package de.hybris.platform.jalo.user;

public class User
{
	private final String login;

	public User(final String login)
	{
		this.login = login;
	}

	public String getLogin()
	{
		return login;
	}

	@Override
	public String toString()
	{
		return login;
	}
}
