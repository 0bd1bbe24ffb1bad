package com.brameza.core.idp;

import com.brameza.core.model.TokenRelationModel;


/**
 * The relations between a sign-in token and the identity provider's tokens.
 */
public interface TokenRelationService
{
	/**
	 * @return the relation of the login token, or null when there is none
	 */
	TokenRelationModel getTokenRelationByLoginToken(String loginToken);

	/**
	 * Removes the relation.
	 *
	 * @return true when it was removed
	 */
	boolean deleteTokenRelation(TokenRelationModel tokenRelation);
}
