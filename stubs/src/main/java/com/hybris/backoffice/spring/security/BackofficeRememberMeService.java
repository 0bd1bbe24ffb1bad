/*
 * Stand-in of the backoffice framework's remember-me service: it signs a user in again from a
 * login token and forgets the login cookie on logout.
 */
package com.hybris.backoffice.spring.security;

import de.hybris.platform.jalo.user.LoginToken;

import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;

public class BackofficeRememberMeService
{
	public static final String ZK_PREFERRED_LOCALE = "org.zkoss.web.preferred.locale";

	private UserDetailsService userDetailsService;
	private String cookieName = "LoginToken";

	/** The details of the token's user; null when the token has no user. */
	public UserDetails processAutoLoginCookie(final LoginToken token, final HttpServletRequest request,
			final HttpServletResponse response)
	{
		if (token == null || token.getUser() == null)
		{
			return null;
		}
		final UserDetails userDetails = lookupUserDetailsService().loadUserByUsername(token.getUser().getLogin());
		updateLanguageInSessionContext(userDetails, token, request);
		return userDetails;
	}

	/** Makes the token's language the session's preferred locale. */
	protected void updateLanguageInSessionContext(final UserDetails userDetails, final LoginToken token,
			final HttpServletRequest request)
	{
		if (token != null && StringUtils.isNotBlank(token.getLanguageIsoCode()))
		{
			request.getSession().setAttribute(ZK_PREFERRED_LOCALE, Locale.forLanguageTag(token.getLanguageIsoCode()));
		}
	}

	public void logout(final HttpServletRequest request, final HttpServletResponse response, final Authentication authentication)
	{
		cancelCookie(request, response);
	}

	/** Expires the login cookie. */
	protected void cancelCookie(final HttpServletRequest request, final HttpServletResponse response)
	{
		final Cookie cookie = new Cookie(cookieName, null);
		cookie.setMaxAge(0);
		cookie.setPath(StringUtils.defaultIfEmpty(request.getContextPath(), "/"));
		response.addCookie(cookie);
	}

	protected UserDetailsService lookupUserDetailsService()
	{
		return userDetailsService;
	}

	public void setUserDetailsService(final UserDetailsService userDetailsService)
	{
		this.userDetailsService = userDetailsService;
	}
}
