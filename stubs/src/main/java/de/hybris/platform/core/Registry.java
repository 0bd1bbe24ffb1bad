/*
 * Stand-in of the commerce platform's Registry: the platform can't be had here. It keeps one
 * current tenant, made on first use.
 */
package de.hybris.platform.core;

public final class Registry
{
	private static Tenant currentTenant = new Tenant("master");

	private Registry()
	{
	}

	public static Tenant getCurrentTenant()
	{
		return currentTenant;
	}
}
