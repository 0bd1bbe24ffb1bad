/*
 * Stand-in of the commerce platform's media service: folders and formats are found among the kept
 * models by qualifier; the content of each media is held here, in memory.
 */
package de.hybris.platform.servicelayer.media.impl;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.media.MediaFolderModel;
import de.hybris.platform.core.model.media.MediaFormatModel;
import de.hybris.platform.core.model.media.MediaModel;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.media.MediaService;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class DefaultMediaService implements MediaService
{
	private static final String QUALIFIER = "qualifier";

	/**
	 * Content is held in this service's memory, keyed by the media object's identity rather than
	 * its PK, so a different object for the same item finds no data and nothing outlives the
	 * service; the platform instead writes it to media storage for the saved item.
	 */
	private final Map<MediaModel, byte[]> contents = Collections.synchronizedMap(new IdentityHashMap<>());
	private FlexibleSearchService flexibleSearchService;

	@Override
	public MediaFolderModel getFolder(final String qualifier)
	{
		return byQualifier(new MediaFolderModel(), qualifier);
	}

	@Override
	public MediaFormatModel getFormat(final String qualifier)
	{
		return byQualifier(new MediaFormatModel(), qualifier);
	}

	private <T extends ItemModel> T byQualifier(final T example, final String qualifier)
	{
		example.setProperty(QUALIFIER, qualifier);
		final List<T> found = flexibleSearchService.getModelsByExample(example);
		if (qualifier == null || found.isEmpty())
		{
			throw new UnknownIdentifierException("Cannot find " + example.getItemtype() + " '" + qualifier + "'");
		}
		return found.get(0);
	}

	@Override
	public void setDataForMedia(final MediaModel media, final byte[] data)
	{
		if (media == null || data == null)
		{
			throw new IllegalArgumentException("media and data are required");
		}
		contents.put(media, data.clone());
	}

	@Override
	public void setStreamForMedia(final MediaModel media, final InputStream stream)
	{
		if (stream == null)
		{
			throw new IllegalArgumentException("no stream for media " + media);
		}
		try (InputStream in = stream)
		{
			setDataForMedia(media, IOUtils.toByteArray(in));
		}
		catch (final IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public InputStream getStreamFromMedia(final MediaModel media)
	{
		final byte[] data = media == null ? null : contents.get(media);
		if (data == null)
		{
			throw new IllegalArgumentException("no data for media " + media);
		}
		return new ByteArrayInputStream(data);
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
