/*
 * Stand-in of the commerce platform's Utilities: the description of an installed extension. The
 * extension's directory is the setting "<extension name>.extension.dir", else a folder of that
 * name in the temporary directory.
 */
package de.hybris.platform.util;

import de.hybris.bootstrap.config.ExtensionInfo;

import java.io.File;

public final class Utilities
{
	private Utilities()
	{
	}

	public static ExtensionInfo getExtensionInfo(final String extensionName)
	{
		final String dir = Config.getString(extensionName + ".extension.dir",
				new File(System.getProperty("java.io.tmpdir"), extensionName).getPath());
		return new ExtensionInfo(extensionName, new File(dir));
	}
}
