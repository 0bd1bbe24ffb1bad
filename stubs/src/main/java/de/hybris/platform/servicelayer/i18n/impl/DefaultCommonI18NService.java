/*
 * Stand-in of the commerce platform's common i18n service: finds the language among the kept models.
 */
package de.hybris.platform.servicelayer.i18n.impl;

import de.hybris.platform.core.model.c2l.LanguageModel;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.i18n.CommonI18NService;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.List;

public class DefaultCommonI18NService implements CommonI18NService
{
	private FlexibleSearchService flexibleSearchService;

	@Override
	public LanguageModel getLanguage(final String isocode)
	{
		final LanguageModel example = new LanguageModel();
		example.setProperty(LanguageModel.ISOCODE, isocode);
		final List<LanguageModel> found = flexibleSearchService.getModelsByExample(example);
		if (isocode == null || found.isEmpty())
		{
			throw new UnknownIdentifierException("Cannot find language with isocode '" + isocode + "'");
		}
		// Several languages with the ISO code give the first found here; the platform throws
		// AmbiguousIdentifierException.
		return found.get(0);
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
