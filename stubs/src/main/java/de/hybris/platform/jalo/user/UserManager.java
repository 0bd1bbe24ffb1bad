/*
 * Stand-in of the commerce platform's jalo user manager: removes the login token cookie, named by
 * the setting login.token.name.
 */
package de.hybris.platform.jalo.user;

import de.hybris.platform.util.Config;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserManager
{
	private static final UserManager INSTANCE = new UserManager();

	public static UserManager getInstance()
	{
		return INSTANCE;
	}

	/** Tells the browser to drop the login token cookie: the same name and path, max age 0. */
	public void deleteLoginTokenCookie(final HttpServletRequest request, final HttpServletResponse response)
	{
		final Cookie cookie = new Cookie(Config.getString("login.token.name", "LoginToken"), "");
		final String path = request.getContextPath();
		cookie.setPath(path == null || path.isEmpty() ? "/" : path);
		cookie.setMaxAge(0);
		response.addCookie(cookie);
	}
}
