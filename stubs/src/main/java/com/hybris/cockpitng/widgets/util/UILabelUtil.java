/*
 * Stand-in of the backoffice framework's label helpers: a list column's header is its label
 * (resolved through ZK's labels when it is a label key), or else its qualifier.
 */
package com.hybris.cockpitng.widgets.util;

import com.hybris.cockpitng.core.config.impl.jaxb.listview.ListColumn;
import com.hybris.cockpitng.labels.LabelService;

import org.apache.commons.lang3.StringUtils;
import org.zkoss.util.resource.Labels;

public final class UILabelUtil
{
	private UILabelUtil()
	{
	}

	public static String getColumnHeaderLabel(final ListColumn column, final String typeCode, final LabelService labelService)
	{
		if (StringUtils.isNotBlank(column.getLabel()))
		{
			return Labels.getLabel(column.getLabel(), column.getLabel());
		}
		return column.getQualifier();
	}
}
