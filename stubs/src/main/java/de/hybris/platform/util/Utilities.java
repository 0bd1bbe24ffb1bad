/*
 * Stand-in of the commerce platform's Utilities: the description of an installed extension. The
 * extension's directory is the setting "<extension name>.extension.dir", else laid out as the
 * platform does: a folder of that name in the temporary directory whose "resources" is a symbolic
 * link to the class path folder that holds the extension's resources (its localization).
 */
package de.hybris.platform.util;

import de.hybris.bootstrap.config.ExtensionInfo;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class Utilities
{
	private Utilities()
	{
	}

	public static ExtensionInfo getExtensionInfo(final String extensionName)
	{
		final String dir = Config.getParameter(extensionName + ".extension.dir");
		return new ExtensionInfo(extensionName, dir == null ? linkedToClassPath(extensionName) : new File(dir));
	}

	private static File linkedToClassPath(final String extensionName)
	{
		final URL locales = Utilities.class.getResource("/localization/" + extensionName + "-locales_en.properties");
		if (locales == null)
		{
			throw new IllegalStateException("no resources of extension " + extensionName + " on the class path");
		}
		try
		{
			final Path resources = Paths.get(locales.toURI()).getParent().getParent();
			final Path dir = Files.createDirectories(Paths.get(System.getProperty("java.io.tmpdir"), extensionName));
			final Path link = dir.resolve("resources");
			if (!Files.isSymbolicLink(link) || !Files.readSymbolicLink(link).equals(resources))
			{
				Files.deleteIfExists(link);
				Files.createSymbolicLink(link, resources);
			}
			return dir.toFile();
		}
		catch (final IOException | URISyntaxException e)
		{
			throw new IllegalStateException("cannot lay out the directory of extension " + extensionName, e);
		}
	}
}
