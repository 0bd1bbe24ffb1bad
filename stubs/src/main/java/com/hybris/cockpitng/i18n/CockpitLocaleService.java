/*
 * Stand-in of the backoffice framework's locale service: the current user's locale.
 */
package com.hybris.cockpitng.i18n;

import java.util.Locale;

public interface CockpitLocaleService
{
	Locale getCurrentLocale();
}
