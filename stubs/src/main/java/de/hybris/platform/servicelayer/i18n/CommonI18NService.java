/*
 * Stand-in of the commerce platform's common i18n service: languages by ISO code.
 */
package de.hybris.platform.servicelayer.i18n;

import de.hybris.platform.core.model.c2l.LanguageModel;

public interface CommonI18NService
{
	/** UnknownIdentifierException when no language has the ISO code. */
	LanguageModel getLanguage(String isocode);
}
