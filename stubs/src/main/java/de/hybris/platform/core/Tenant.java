/*
 * Stand-in of the commerce platform's tenant: an id and its jalo connection.
 */
package de.hybris.platform.core;

import de.hybris.platform.jalo.JaloConnection;

public class Tenant
{
	private final String tenantID;
	private final JaloConnection jaloConnection = new JaloConnection();

	public Tenant(final String tenantID)
	{
		this.tenantID = tenantID;
	}

	public String getTenantID()
	{
		return tenantID;
	}

	public JaloConnection getJaloConnection()
	{
		return jaloConnection;
	}
}
