package com.brameza.backoffice.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.brameza.thirdparty.idp.bean.IdpToken;

import javax.servlet.http.Cookie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextImpl;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.support.XmlWebApplicationContext;


public class IdpTokenFilterTest
{
	private final IdpTokenFilter filter = new IdpTokenFilter();
	private XmlWebApplicationContext context;

	@Before
	public void setUp() throws Exception
	{
		// The property is set before the context and the filter start; since system properties are
		// JVM-wide, tearDown clears it so later tests do not inherit it.
		System.setProperty("aml.backoffice.login.disabled", "true");
		final MockServletContext servletContext = new MockServletContext();
		context = new XmlWebApplicationContext();
		context.setServletContext(servletContext);
		context.setConfigLocation("classpath*:spring/*-spring.xml");
		context.refresh();
		// The context is published as the root context before the filter is initialised with this
		// servlet context.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		filter.init(new MockFilterConfig(servletContext));
	}

	@After
	public void tearDown()
	{
		System.clearProperty("aml.backoffice.login.disabled");
		RequestContextHolder.resetRequestAttributes();
		context.close();
	}

	@Test
	public void loginPageWithoutTokenGoesToSingleSignOn() throws Exception
	{
		// This request is for the login page with no LoginToken cookie. The request URI includes
		// the part after "#".
		final MockHttpServletRequest request = new MockHttpServletRequest("GET", "/backoffice/login.zul#open(a/b=1)");
		final MockHttpServletResponse response = new MockHttpServletResponse();
		final MockFilterChain chain = new MockFilterChain();

		filter.doFilter(request, response, chain);

		// The redirect goes to the single sign-on login with an empty p parameter, and the part
		// after "#" is carried over unchanged; the chain never runs.
		assertEquals("http://localhost:9002/oidcsinglesignon/backoffice/login?p=#open(a/b=1)", response.getRedirectedUrl());
		assertNull(chain.getRequest());
	}

	@Test
	public void loginTokenCookieLetsTheChainRun() throws Exception
	{
		final MockHttpServletRequest request = new MockHttpServletRequest("GET", "/backoffice/login.zul");
		// A LoginToken cookie, whatever its value, lets the login page through without a redirect.
		request.setCookies(new Cookie("LoginToken", "abc"));
		final MockHttpServletResponse response = new MockHttpServletResponse();
		final MockFilterChain chain = new MockFilterChain();

		filter.doFilter(request, response, chain);

		assertNull(response.getRedirectedUrl());
		assertNotNull(chain.getRequest());
	}

	@Test
	public void signedInUsersClickKeepsTheSingleSignOnAlive() throws Exception
	{
		// A ZK AU POST carrying an onClick command, from a session that holds an authenticated
		// security context and an IdpToken.
		final MockHttpServletRequest request = new MockHttpServletRequest("POST", "/backoffice/zkau");
		request.setParameter("cmd_0", "onClick");
		request.getSession().setAttribute("SPRING_SECURITY_CONTEXT",
				new SecurityContextImpl(new TestingAuthenticationToken("admin", null, "ROLE_ADMIN")));
		request.getSession().setAttribute("idp_all_token_info", new IdpToken());
		// Binds the request to the current thread; tearDown resets it.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		final MockFilterChain chain = new MockFilterChain();

		filter.doFilter(request, new MockHttpServletResponse(), chain);

		// The filter stamps LAST_KEEPALIVE_TIME into the session and still passes the request on.
		assertNotNull(request.getSession().getAttribute("LAST_KEEPALIVE_TIME"));
		assertNotNull(chain.getRequest());
	}
}
