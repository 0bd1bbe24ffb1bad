/*
 * Stand-in of the commerce platform's Config: every project.properties on the class path,
 * overridden by system properties.
 */
package de.hybris.platform.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

public final class Config
{
	private static Properties properties;

	private Config()
	{
	}

	public static synchronized Properties getProperties()
	{
		if (properties == null)
		{
			final Properties loaded = new Properties();
			try
			{
				// Unlike the platform, this reads no local.properties, so its overrides of these
				// settings never apply.
				final Enumeration<URL> urls = Config.class.getClassLoader().getResources("project.properties");
				while (urls.hasMoreElements())
				{
					try (InputStream in = urls.nextElement().openStream())
					{
						loaded.load(in);
					}
				}
			}
			catch (final IOException e)
			{
				throw new IllegalStateException(e);
			}
			properties = loaded;
		}
		return properties;
	}

	public static String getParameter(final String key)
	{
		return System.getProperty(key, getProperties().getProperty(key));
	}

	public static String getString(final String key, final String defaultValue)
	{
		final String value = getParameter(key);
		return value == null ? defaultValue : value;
	}
}
