/*
 * Stand-in of the commerce platform's description of an extension: its name and its directory.
 */
package de.hybris.bootstrap.config;

import java.io.File;

public class ExtensionInfo
{
	private final String name;
	private final File extensionDirectory;

	public ExtensionInfo(final String name, final File extensionDirectory)
	{
		this.name = name;
		this.extensionDirectory = extensionDirectory;
	}

	public String getName()
	{
		return name;
	}

	public File getExtensionDirectory()
	{
		return extensionDirectory;
	}
}
