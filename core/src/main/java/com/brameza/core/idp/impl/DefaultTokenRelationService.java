/*
 * Finds and removes the stored relations between a sign-in token and the identity provider's
 * tokens. A lookup searches by example, with only the login token set, and gives the first match
 * or null. Both services are set through the setters and must be in place before either method
 * runs.
 */
package com.brameza.core.idp.impl;

import com.brameza.core.idp.TokenRelationService;
import com.brameza.core.model.TokenRelationModel;

import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.List;


/**
 * Keeps the relations between a sign-in token and the identity provider's tokens as models.
 */
public class DefaultTokenRelationService implements TokenRelationService
{
	private FlexibleSearchService flexibleSearchService;
	private ModelService modelService;

	@Override
	public TokenRelationModel getTokenRelationByLoginToken(final String loginToken)
	{
		// A null token returns null without searching.
		if (loginToken == null)
		{
			return null;
		}
		// A model that is never saved and only serves as the search example; only its login token
		// is set.
		final TokenRelationModel example = new TokenRelationModel();
		example.setLoginToken(loginToken);
		final List<TokenRelationModel> found = flexibleSearchService.getModelsByExample(example);
		// No match gives null; with several matches the first one the search returns is used.
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public boolean deleteTokenRelation(final TokenRelationModel tokenRelation)
	{
		if (tokenRelation == null)
		{
			// A null relation returns false and removes nothing.
			return false;
		}
		// An exception from remove reaches the caller, so true comes back only after a removal
		// that did not throw.
		modelService.remove(tokenRelation);
		return true;
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}

	public void setModelService(final ModelService modelService)
	{
		this.modelService = modelService;
	}
}
