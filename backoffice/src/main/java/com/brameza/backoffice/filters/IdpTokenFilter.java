/*
 * Servlet filter for backoffice requests that carry no login token cookie while the
 * aml.backoffice.login.disabled setting is "true". For an authenticated session it refreshes the
 * keep-alive timestamp; an unauthenticated request for the login page is sent to the admin site's
 * single sign-on URL instead. init must run first, because it fetches the AMLSessionService bean
 * that keepAlive reads and writes. doFilter scans the cookies to set a flag and passes it to
 * idpAction, and continues the chain only when idpAction did not redirect.
 */
package com.brameza.backoffice.filters;

import com.brameza.core.service.AMLSessionService;
import com.brameza.thirdparty.idp.bean.IdpToken;
import com.brameza.thirdparty.idp.bean.KeepaliveRequest;

import de.hybris.platform.util.Config;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.security.core.context.SecurityContextImpl;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 
 *Description: This class for backoffice keep alive check and redirect
 */
public class IdpTokenFilter implements Filter {
	/**
	 * Set once in init and null until then.
	 */
	private AMLSessionService sessionService;

	private static final String ON_TIMER = "onTimer";
	/**
	 * Request parameter that must be present, with a value other than ON_TIMER, before a
	 * keep-alive refresh happens.
	 */
	private static final String CMD_ZERO = "cmd_0";

	@Override
	public void init(final FilterConfig filterConfig) throws ServletException {
		final ServletContext servletContext = filterConfig.getServletContext();
		// Throws IllegalStateException if no Spring web context is registered for this servlet
		// context.
		final WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
		sessionService = (AMLSessionService) wac.getBean("sessionService");
	}

	/**
	 * doFilter
	 *
	 * @param req
	 *            ServletRequest
	 * @param res
	 *            ServletResponse
	 * @param chain
	 *            FilterChain
	 * @throws IOException
	 *             ,ServletException
	 */
	@Override
	public void doFilter(final ServletRequest req, final ServletResponse res, final FilterChain chain)
			throws IOException, ServletException {
		final HttpServletRequest request = (HttpServletRequest) req;
		final HttpServletResponse response = (HttpServletResponse) res;
		final HttpSession session = request.getSession();
		boolean idploginFlag = true;
		final SecurityContextImpl securityContext = (SecurityContextImpl) session
				.getAttribute("SPRING_SECURITY_CONTEXT");

		// read login token in cookie
		final Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				final Cookie c = cookies[i];
				// A cookie whose name matches the configured token name, ignoring case, and whose
				// value is non-null clears the flag. With no cookies the flag stays true.
				if ((c.getName().equalsIgnoreCase(Config.getParameter("login.token.name")))
						&& (c.getValue() != null)) {
					idploginFlag = false;
				}
			}
		}
		if (idpAction(request, response, idploginFlag, securityContext)) {
			return;
		}
		chain.doFilter(req, res);
	}

	/**
	 *
	 * @param request
	 *            ServletRequest
	 * @param response
	 *            ServletResponse
	 * @param idploginFlag
	 *            boolean
	 * @param securityContext
	 *            SecurityContextImpl
	 * @return true if the request was redirected
	 * @throws IOException
	 */
	private boolean idpAction(final HttpServletRequest request, final HttpServletResponse response,
			final boolean idploginFlag, final SecurityContextImpl securityContext) throws IOException {
		// Nothing happens unless the token cookie is absent and the setting reads exactly "true".
		// The default "false" leaves every request to the chain.
		if (idploginFlag && "true".equals(Config.getString("aml.backoffice.login.disabled", "false"))) {
			if ((securityContext != null) && (securityContext.getAuthentication() != null)) {
				keepAlive(request);
			} else {
				// Only requests for login.zul are redirected; other unauthenticated requests pass
				// through unchanged.
				if (request.getRequestURI().contains("/backoffice/login.zul")) {
					final String param = getParam(request.getRequestURI());
					response.sendRedirect(Config.getString("aml.admin.site.url", "")
							+ "/oidcsinglesignon/backoffice/login?p=" + param);
					return true;
				}
			}
		}
		return false;
	}

	private String getParam(final String msg) {
		// Example: a URI ending in login.zul#open(abc/x=1) yields "#open(abc/x=1)", wrapper
		// included. No match gives an empty string, so p is sent empty.
		final Pattern p = Pattern.compile("(\\#open\\()([0-9a-zA-Z\\.\\/\\=])*(\\))");
		final Matcher m = p.matcher(msg);
		if (m.find()) {
			return m.group(0);
		}
		return "";
	}

	/**
	 * keepAlive
	 *
	 * @param request
	 *            ServletRequest
	 */
	private void keepAlive(final HttpServletRequest request) {
		final String timeInSession = (String) sessionService.getAttribute("LAST_KEEPALIVE_TIME");

		final IdpToken idpToken = (IdpToken) sessionService.getAttribute("idp_all_token_info");
		// With no stored time, time stays 0, so the five-minute (300000 ms) interval counts as
		// elapsed on the first qualifying request.
		long time = 0L;
		if (timeInSession != null) {
			time = Long.parseLong(timeInSession);
		}
		if ((System.currentTimeMillis() - time >= 300000L) && request.getParameter(CMD_ZERO) != null
				&& !ON_TIMER.equals(request.getParameter(CMD_ZERO))) {
			final KeepaliveRequest keepaliveRequest = new KeepaliveRequest();
			keepaliveRequest.setAccessToken(idpToken.getAccessToken());
			keepaliveRequest.setIdToken(idpToken.getIdToken());
			sessionService.setAttribute("LAST_KEEPALIVE_TIME", String.valueOf(System.currentTimeMillis()));
		}
	}


	@Override
	public void destroy() {

	}
}
