/*
 * Stand-in of the commerce platform's jalo connection: hands out the tenant's extension manager.
 */
package de.hybris.platform.jalo;

import de.hybris.platform.jalo.extension.ExtensionManager;

public class JaloConnection
{
	private final ExtensionManager extensionManager = new ExtensionManager();

	public ExtensionManager getExtensionManager()
	{
		return extensionManager;
	}
}
