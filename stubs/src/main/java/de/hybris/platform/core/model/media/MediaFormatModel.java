/*
 * Stand-in of the commerce platform's generated model of the MediaFormat type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.media;

import de.hybris.platform.core.model.ItemModel;

public class MediaFormatModel extends ItemModel
{
	public static final String _TYPECODE = "MediaFormat";
	public static final String QUALIFIER = "qualifier";

	public String getQualifier()
	{
		return getProperty(QUALIFIER);
	}

	public void setQualifier(final String value)
	{
		setProperty(QUALIFIER, value);
	}
}
