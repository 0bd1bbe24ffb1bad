/*
 * Stand-in of the commerce platform's Localization: the texts of every
 * localization/*-locales_en.properties on the class path, by key.
 */
package de.hybris.platform.util.localization;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public final class Localization
{
	private static final String LOCATION = "classpath*:localization/*-locales_en.properties";
	private static Properties texts;

	private Localization()
	{
	}

	/** The text of the key; the key itself when no file has it. */
	public static String getLocalizedString(final String key)
	{
		return getTexts().getProperty(key, key);
	}

	/** The text of the key with {0}, {1}, ... filled from the arguments. */
	public static String getLocalizedString(final String key, final Object[] args)
	{
		final String text = getTexts().getProperty(key);
		return text == null ? key : MessageFormat.format(text, args);
	}

	private static synchronized Properties getTexts()
	{
		if (texts == null)
		{
			final Properties loaded = new Properties();
			try
			{
				for (final Resource resource : new PathMatchingResourcePatternResolver(Localization.class.getClassLoader())
						.getResources(LOCATION))
				{
					try (InputStream in = resource.getInputStream();
							Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8))
					{
						loaded.load(reader);
					}
				}
			}
			catch (final IOException e)
			{
				throw new UncheckedIOException(e);
			}
			texts = loaded;
		}
		return texts;
	}
}
