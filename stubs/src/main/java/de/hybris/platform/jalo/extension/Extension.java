/*
 * Stand-in of the commerce platform's extension base class: a name, a tenant and the life-cycle
 * calls the platform makes.
 */
package de.hybris.platform.jalo.extension;

import de.hybris.platform.core.Tenant;
import de.hybris.platform.util.JspContext;

import java.util.Map;

public abstract class Extension
{
	private Tenant tenant;

	public abstract String getName();

	public Tenant getTenant()
	{
		return tenant;
	}

	void setTenant(final Tenant tenant)
	{
		this.tenant = tenant;
	}

	public void init()
	{
	}

	public void destroy()
	{
	}

	public void createEssentialData(final Map<String, String> params, final JspContext jspc)
	{
	}

	public void createProjectData(final Map<String, String> params, final JspContext jspc)
	{
	}
}
