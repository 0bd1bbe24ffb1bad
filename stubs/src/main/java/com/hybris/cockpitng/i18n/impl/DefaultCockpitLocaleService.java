/*
 * Stand-in of the backoffice framework's locale service: the current ZK locale.
 */
package com.hybris.cockpitng.i18n.impl;

import com.hybris.cockpitng.i18n.CockpitLocaleService;

import java.util.Locale;

import org.zkoss.util.Locales;

public class DefaultCockpitLocaleService implements CockpitLocaleService
{
	@Override
	public Locale getCurrentLocale()
	{
		return Locales.getCurrent();
	}
}
