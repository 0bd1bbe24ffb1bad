/*
 * Stand-in of the backoffice framework's list view configuration: its columns.
 */
package com.hybris.cockpitng.core.config.impl.jaxb.listview;

import java.util.ArrayList;
import java.util.List;

public class ListView
{
	private final List<ListColumn> column = new ArrayList<>();

	public List<ListColumn> getColumn()
	{
		return column;
	}
}
