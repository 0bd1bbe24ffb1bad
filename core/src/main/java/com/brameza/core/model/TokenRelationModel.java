/*
 * Persisted group of four token strings: a sign-in token plus the access, id and refresh tokens
 * that go with it. Each token is a separate attribute accessed by its qualifier. The item holds no
 * expiry, lookup or validation logic of its own.
 */
package com.brameza.core.model;

import de.hybris.platform.core.model.ItemModel;

/**
 * Links a sign-in token to the single sign-on tokens of the user.
 */
public class TokenRelationModel extends ItemModel
{
	public static final String _TYPECODE = "TokenRelation";
	public static final String LOGINTOKEN = "loginToken";
	public static final String ACCESSTOKEN = "accessToken";
	public static final String IDTOKEN = "idToken";
	public static final String REFRESHTOKEN = "refreshToken";

	/**
	 * Each token is a plain string attribute, so setting one token leaves the other three
	 * unchanged.
	 */
	public String getLoginToken()
	{
		return getProperty(LOGINTOKEN);
	}

	public void setLoginToken(final String value)
	{
		setProperty(LOGINTOKEN, value);
	}

	public String getAccessToken()
	{
		return getProperty(ACCESSTOKEN);
	}

	public void setAccessToken(final String value)
	{
		setProperty(ACCESSTOKEN, value);
	}

	public String getIdToken()
	{
		return getProperty(IDTOKEN);
	}

	public void setIdToken(final String value)
	{
		setProperty(IDTOKEN, value);
	}

	public String getRefreshToken()
	{
		return getProperty(REFRESHTOKEN);
	}

	public void setRefreshToken(final String value)
	{
		setProperty(REFRESHTOKEN, value);
	}
}
