/*
 * Stand-in of the backoffice framework's UI helpers.
 */
package com.hybris.cockpitng.util;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.zkoss.zk.ui.HtmlBasedComponent;

public final class UITools
{
	private UITools()
	{
	}

	/**
	 * Adds the style class to the component unless it has it already.
	 */
	public static void addSClass(final HtmlBasedComponent component, final String sclass)
	{
		if (component == null || StringUtils.isBlank(sclass))
		{
			return;
		}
		final String current = component.getSclass();
		if (StringUtils.isBlank(current))
		{
			component.setSclass(sclass);
		}
		else if (!Arrays.asList(current.split("\\s+")).contains(sclass))
		{
			component.setSclass(current + " " + sclass);
		}
	}
}
