package com.brameza.thirdparty.idp.bean;

/**
 * The request that keeps the identity provider's session alive.
 */
public class KeepaliveRequest
{
	private String accessToken;
	private String idToken;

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
}
