/*
 * Stand-in of the commerce platform's media service: folders, formats and the content of media.
 */
package de.hybris.platform.servicelayer.media;

import de.hybris.platform.core.model.media.MediaFolderModel;
import de.hybris.platform.core.model.media.MediaFormatModel;
import de.hybris.platform.core.model.media.MediaModel;

import java.io.InputStream;

public interface MediaService
{
	/** UnknownIdentifierException when no folder has the qualifier. */
	MediaFolderModel getFolder(String qualifier);

	/** UnknownIdentifierException when no format has the qualifier. */
	MediaFormatModel getFormat(String qualifier);

	void setDataForMedia(MediaModel media, byte[] data);

	void setStreamForMedia(MediaModel media, InputStream stream);

	InputStream getStreamFromMedia(MediaModel media);
}
