/*
 * Turns dates into labels for backoffice widgets. A null date gives an empty string and any other
 * date gives its Date.toString form, while the description and icon path are always null.
 */
package com.brameza.backoffice.widgets.editor;

import com.hybris.cockpitng.labels.LabelProvider;

import java.util.Date;

public class AMLDateLabelProvider implements LabelProvider<Date>
{

	@Override
	public String getLabel(final Date date)
	{
		String defaultLabel = "";
		if (date == null)
		{
			return defaultLabel;
		}
		defaultLabel = date.toString();
		return defaultLabel;
	}

	@Override
	public String getDescription(final Date object)
	{
		// Not used in this implementation
		return null;
	}

	@Override
	public String getIconPath(final Date object)
	{
		// Not used in this implementation
		return null;
	}

}
