/*
 * A mutable bean of three independent string fields; each setter overwrites one of them without
 * any check, so any token may be null, and all three are serialized with the object under the
 * fixed serialVersionUID.
 */
package com.brameza.thirdparty.idp.bean;

import java.io.Serializable;

/**
 * The tokens the identity provider issued at sign-in, kept in the session as "idp_all_token_info".
 */
public class IdpToken implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String accessToken;
	private String idToken;
	private String refreshToken;

	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(final String accessToken)
	{
		this.accessToken = accessToken;
	}

	public String getIdToken()
	{
		return idToken;
	}

	public void setIdToken(final String idToken)
	{
		this.idToken = idToken;
	}

	public String getRefreshToken()
	{
		return refreshToken;
	}

	public void setRefreshToken(final String refreshToken)
	{
		this.refreshToken = refreshToken;
	}
}
