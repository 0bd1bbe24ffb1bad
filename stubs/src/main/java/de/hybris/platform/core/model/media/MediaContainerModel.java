/*
 * Stand-in of the commerce platform's generated model of the MediaContainer type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.media;

import de.hybris.platform.core.model.ItemModel;

import java.util.Collection;

/**
 * Only a no-argument constructor; the platform model also has one taking ItemModelContext.
 */
public class MediaContainerModel extends ItemModel
{
	public static final String _TYPECODE = "MediaContainer";
	public static final String NAME = "name";
	public static final String MEDIAS = "medias";
	public static final String ISDELETE = "isDelete";

	public String getName()
	{
		return getProperty(NAME);
	}

	public void setName(final String value)
	{
		setProperty(NAME, value);
	}

	public Collection<MediaModel> getMedias()
	{
		return getCollectionProperty(MEDIAS);
	}

	public void setMedias(final Collection<MediaModel> value)
	{
		setProperty(MEDIAS, value);
	}

	public Boolean getIsDelete()
	{
		return getProperty(ISDELETE);
	}

	public void setIsDelete(final Boolean value)
	{
		setProperty(ISDELETE, value);
	}
}
