/*
 * Stand-in of the commerce platform's login token, read from the remember-me cookie: the user it
 * signs in, the token value and the language it was issued with.
 */
package de.hybris.platform.jalo.user;

public class LoginToken
{
	private final User user;
	private final String value;
	private final String languageIsoCode;

	public LoginToken(final User user, final String value, final String languageIsoCode)
	{
		this.user = user;
		this.value = value;
		this.languageIsoCode = languageIsoCode;
	}

	public User getUser()
	{
		return user;
	}

	public String getValue()
	{
		return value;
	}

	public String getLanguageIsoCode()
	{
		return languageIsoCode;
	}
}
