/*
 * Stand-in of the commerce platform's i18n service: the session's current locale.
 */
package de.hybris.platform.servicelayer.i18n;

import java.util.Locale;

public interface I18NService
{
	Locale getCurrentLocale();

	void setCurrentLocale(Locale locale);
}
