/*
 * Stand-in of the commerce platform's i18n service: keeps the current locale, English until set.
 */
package de.hybris.platform.servicelayer.i18n.impl;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.servicelayer.i18n.I18NService;

import java.util.Locale;

public class DefaultI18NService implements I18NService
{
	private volatile Locale currentLocale = ItemModel.DEFAULT_LOCALE;

	@Override
	public Locale getCurrentLocale()
	{
		return currentLocale;
	}

	@Override
	public void setCurrentLocale(final Locale locale)
	{
		this.currentLocale = locale;
	}
}
