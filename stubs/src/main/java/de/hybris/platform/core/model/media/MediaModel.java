/*
 * Stand-in of the commerce platform's generated model of the Media type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.media;

import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.ItemModel;

/**
 * Only a no-argument constructor; the platform model also has one taking ItemModelContext.
 */
public class MediaModel extends ItemModel
{
	public static final String _TYPECODE = "Media";
	public static final String CODE = "code";
	public static final String CATALOGVERSION = "catalogVersion";
	public static final String MIME = "mime";
	public static final String REALFILENAME = "realFileName";
	public static final String URL = "URL";
	public static final String MEDIAFORMAT = "mediaFormat";
	public static final String FOLDER = "folder";
	public static final String ISDELETE = "isDelete";

	public String getCode()
	{
		return getProperty(CODE);
	}

	public void setCode(final String value)
	{
		setProperty(CODE, value);
	}

	public CatalogVersionModel getCatalogVersion()
	{
		return getProperty(CATALOGVERSION);
	}

	public void setCatalogVersion(final CatalogVersionModel value)
	{
		setProperty(CATALOGVERSION, value);
	}

	public String getMime()
	{
		return getProperty(MIME);
	}

	public void setMime(final String value)
	{
		setProperty(MIME, value);
	}

	public String getRealFileName()
	{
		return getProperty(REALFILENAME);
	}

	public void setRealFileName(final String value)
	{
		setProperty(REALFILENAME, value);
	}

	public String getURL()
	{
		return getProperty(URL);
	}

	public void setURL(final String value)
	{
		setProperty(URL, value);
	}

	public MediaFormatModel getMediaFormat()
	{
		return getProperty(MEDIAFORMAT);
	}

	public void setMediaFormat(final MediaFormatModel value)
	{
		setProperty(MEDIAFORMAT, value);
	}

	public MediaFolderModel getFolder()
	{
		return getProperty(FOLDER);
	}

	public void setFolder(final MediaFolderModel value)
	{
		setProperty(FOLDER, value);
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
