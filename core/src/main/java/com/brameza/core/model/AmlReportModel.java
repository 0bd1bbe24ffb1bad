/*
 * Item holding one generated report as a media reference: the file content lives in the
 * MediaModel, and this item keeps only the link to it.
 */
package com.brameza.core.model;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.media.MediaModel;

/**
 * A generated report and its file.
 */
public class AmlReportModel extends ItemModel
{
	public static final String _TYPECODE = "AmlReport";
	public static final String REPORTFILE = "reportFile";

	public MediaModel getReportFile()
	{
		return getProperty(REPORTFILE);
	}

	public void setReportFile(final MediaModel value)
	{
		setProperty(REPORTFILE, value);
	}
}
