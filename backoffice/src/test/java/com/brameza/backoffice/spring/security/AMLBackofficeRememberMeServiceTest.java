/*
 * Covers two paths of AMLBackofficeRememberMeService: automatic login from a login token, and
 * logout. setUp binds the mock request to the thread through RequestContextHolder, so code reading
 * the current request sees it. tearDown unbinds the request, clears the Jalo session user and
 * removes the login-disabled property, so no state from one test reaches the next.
 */
package com.brameza.backoffice.spring.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.brameza.core.idp.TokenRelationService;
import com.brameza.core.model.TokenRelationModel;
import com.brameza.thirdparty.idp.bean.IdpToken;

import de.hybris.platform.jalo.JaloSession;
import de.hybris.platform.jalo.user.LoginToken;
import de.hybris.platform.jalo.user.User;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Locale;

import javax.servlet.http.Cookie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import standin.host.BackofficeHost;


public class AMLBackofficeRememberMeServiceTest
{
	private BackofficeHost host;
	private AMLBackofficeRememberMeService service;
	/**
	 * JUnit builds a new test instance for each test, so every test gets its own request, session
	 * and response.
	 */
	private final MockHttpServletRequest request = new MockHttpServletRequest("GET", "/backoffice/");
	private final MockHttpServletResponse response = new MockHttpServletResponse();

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		service = host.bean("aMLBackofficeRememberMeService");
		// The service reaches the request through the thread-bound attributes rather than only
		// through its parameters.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
	}

	@After
	public void tearDown()
	{
		RequestContextHolder.resetRequestAttributes();
		JaloSession.getCurrentSession().setUser(null);
		System.clearProperty("aml.backoffice.login.disabled");
		host.close();
	}

	@Test
	public void autoLoginRestoresUserLocaleAndSignOnTokens()
	{
		final ModelService modelService = host.bean("modelService");
		// Links login token "token1" to an access token and an id token, which auto-login must
		// copy into the session.
		final TokenRelationModel relation = modelService.create(TokenRelationModel.class);
		relation.setLoginToken("token1");
		relation.setAccessToken("access1");
		relation.setIdToken("id1");
		modelService.save(relation);
		final User admin = new User("admin");

		// The token's language is "zh", and the call must return a user whose username is "admin".
		assertEquals("admin", service.processAutoLoginCookie(new LoginToken(admin, "token1", "zh"), request, response).getUsername());

		// Auto-login also sets the given user as the current Jalo session user.
		assertSame(admin, JaloSession.getCurrentSession().getUser());
		// The preferred locale stored for the UI is expected to be English even though the token
		// says "zh".
		assertEquals(Locale.ENGLISH, request.getSession().getAttribute("org.zkoss.web.preferred.locale"));
		final IdpToken tokens = (IdpToken) request.getSession().getAttribute("idp_all_token_info");
		assertEquals("access1", tokens.getAccessToken());
		assertEquals("id1", tokens.getIdToken());
		// A max age of 0 expires the LoginToken cookie in the browser.
		assertEquals(0, response.getCookie("LoginToken").getMaxAge());
		// The token relation is gone after use, so the same login token cannot restore its tokens
		// a second time.
		assertNull(((TokenRelationService) host.bean("tokenRelationService")).getTokenRelationByLoginToken("token1"));
	}

	@Test
	public void logoutExpiresBackofficeCookiesAndGoesToTheSignOnLogoutWhenLoginIsDisabled()
	{
		final Cookie cookie = new Cookie("JSESSIONID", "s1");
		// The cookie's path is /backoffice, so logout expires it as a backoffice cookie.
		cookie.setPath("/backoffice");
		request.setCookies(cookie);
		request.getSession().setAttribute("SPRING_SECURITY_CONTEXT", "signed in");
		// With this property set to "true", logout must end in a redirect to the sign-on logout.
		System.setProperty("aml.backoffice.login.disabled", "true");

		service.logout(request, response, null);

		// Logout removes the security context from the session, expires the session cookie with
		// max age 0, and redirects to the sign-on logout, passing the backoffice login as the
		// return address.
		assertNull(request.getSession().getAttribute("SPRING_SECURITY_CONTEXT"));
		assertEquals(0, response.getCookie("JSESSIONID").getMaxAge());
		assertEquals("http://localhost:9002/idp/logout?logout_redirect_uri=http://localhost:9002/oidcsinglesignon/backoffice/login",
				response.getRedirectedUrl());
	}
}
