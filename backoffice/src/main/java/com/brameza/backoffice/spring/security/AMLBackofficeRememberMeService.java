/*
 * Customizes the backoffice remember-me login and logout. processAutoLoginCookie takes a login
 * token, loads user details for the token's user and puts that user on the Jalo session. It also
 * sets the ZK preferred locale to English and stores the saved identity-provider token record in
 * the session as an IdpToken. It then deletes the login-token cookie and the saved record. logout
 * cancels the remember-me cookie, removes the Spring security context from the HTTP session and
 * expires cookies whose path is /backoffice. When the login-disabled flag is "true" it also
 * redirects to the configured identity-provider logout URL.
 */
package com.brameza.backoffice.spring.security;

import com.brameza.core.idp.TokenRelationService;
import com.brameza.core.model.TokenRelationModel;
import com.brameza.core.service.AMLSessionService;
import com.brameza.thirdparty.idp.bean.IdpToken;
import com.hybris.backoffice.spring.security.BackofficeRememberMeService;

import de.hybris.platform.core.model.c2l.LanguageModel;
import de.hybris.platform.jalo.JaloSession;
import de.hybris.platform.jalo.user.LoginToken;
import de.hybris.platform.jalo.user.UserManager;
import de.hybris.platform.servicelayer.i18n.CommonI18NService;
import de.hybris.platform.util.Config;

import java.io.IOException;
import java.util.Locale;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UserDetails;

public class AMLBackofficeRememberMeService extends BackofficeRememberMeService {

    private static final Logger LOG = LoggerFactory.getLogger(AMLBackofficeRememberMeService.class);
    /**
     * Set through the required setter, and used only to look up the "en" language.
     */
    private CommonI18NService commonI18NService;

    @Resource
    TokenRelationService tokenRelationService;

    @Resource
    private AMLSessionService sessionService;

    public UserDetails processAutoLoginCookie(LoginToken token, HttpServletRequest request, HttpServletResponse response) {
        LOG.info("service=[{}],action=[{}],description=[{}]", AMLBackofficeRememberMeService.class.getSimpleName(), "process Auto Login Cookie", "aml BackofficeRememberMeService sessionid");
        // Stays null when the token is null or has no user, and null is then returned.
        UserDetails userDetails = null;
        if (token != null) {
            if (token.getUser() != null) {
                userDetails = lookupUserDetailsService().loadUserByUsername(token.getUser().getLogin());
                JaloSession.getCurrentSession().setUser(token.getUser());
            }
            // Runs even when userDetails is still null because the token carried no user.
            updateLanguageInSessionContext(userDetails, token, request);
            // The locale always comes from the "en" language, whatever language was just put in
            // the session context. An isocode of "en" gives Locale "en".
            LanguageModel currentLanguage = commonI18NService.getLanguage("en");
            Locale locale = Locale.forLanguageTag(currentLanguage.getIsocode());
            request.getSession().setAttribute("org.zkoss.web.preferred.locale", locale);

            // set all token value in session
            TokenRelationModel tokenRelationModel = tokenRelationService.getTokenRelationByLoginToken(token.getValue());
            if (tokenRelationModel != null) {
                IdpToken idpToken = new IdpToken();
                // Copies the model's readable properties into the IdpToken's setters with the same
                // names.
                BeanUtils.copyProperties(tokenRelationModel, idpToken);
                sessionService.setAttribute("idp_all_token_info", idpToken);
            }

            // The cookie and the stored relation are removed only after its values were copied
            // into the session. The delete call receives the lookup result as found, and its
            // outcome is only logged.
            UserManager.getInstance().deleteLoginTokenCookie(request, response);
            boolean delFlag = tokenRelationService.deleteTokenRelation(tokenRelationModel);
            LOG.info("service=[{}],action=[{}],description=[{}],result=[{}]", AMLBackofficeRememberMeService.class.getSimpleName(), "process Auto Login Cookie", "delete token relation result", delFlag);
        }

        return userDetails;
    }

    public void logout(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
        // The parent's cancelCookie runs first, before the session and the other cookies are
        // touched.
        cancelCookie(request, response);
        LOG.info("Execute AMLBackofficeRememberMeService backoffice_logout");
        HttpSession session = request.getSession();
        // getSession() creates a session if none exists. Removing this attribute drops the stored
        // authentication from it.
        session.removeAttribute("SPRING_SECURITY_CONTEXT");
        final Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (int i = 0; i < cookies.length; i++) {
                // Only cookies whose path is exactly "/backoffice" are expired. A max age of 0 and
                // a null value tell the browser to delete them.
                if (cookies[i] != null && cookies[i].getPath() != null && "/backoffice".equals(cookies[i].getPath())) {
                    cookies[i].setMaxAge(0);
                    cookies[i].setValue(null);
                    response.addCookie(cookies[i]);
                }
            }
        }
        // The redirect runs only when the setting is exactly "true". It defaults to "false", so
        // "TRUE" or a missing key skips it.
        if ("true".equals(Config.getString("aml.backoffice.login.disabled", "false"))) {
            LOG.info("Execute backoffice_logout Idp====");
            try {
                StringBuilder redirectBuilder = new StringBuilder();
                // Builds
                // <idp.logout.url>?logout_redirect_uri=<aml.admin.site.url>/oidcsinglesignon/backoffice/login.
                // With both keys missing this is
                // "?logout_redirect_uri=/oidcsinglesignon/backoffice/login".
                redirectBuilder.append(Config.getString("idp.logout.url", "")).append("?logout_redirect_uri=").append(Config.getString("aml.admin.site.url", "")).append("/oidcsinglesignon/backoffice/login");
                response.sendRedirect(redirectBuilder.toString());
            } catch (IOException e) {
                // A failed redirect is logged at info level and logout returns normally.
                LOG.info("Execute backoffice_logout Idp==== exception", e);
            }
        }
    }

    @Required
    public void setCommonI18NService(CommonI18NService commonI18NService) {
        this.commonI18NService = commonI18NService;
    }
}
