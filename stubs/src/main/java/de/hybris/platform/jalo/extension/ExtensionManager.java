/*
 * Stand-in of the commerce platform's extension manager: extensions registered by name.
 */
package de.hybris.platform.jalo.extension;

import de.hybris.platform.core.Tenant;

import java.util.HashMap;
import java.util.Map;

public class ExtensionManager
{
	private final Map<String, Extension> extensions = new HashMap<>();

	public Extension getExtension(final String name)
	{
		return extensions.get(name);
	}

	/** Registers the extension under its name and starts it, as the platform does when it loads one. */
	public void register(final Extension extension, final Tenant tenant)
	{
		extension.setTenant(tenant);
		extensions.put(extension.getName(), extension);
		extension.init();
	}
}
