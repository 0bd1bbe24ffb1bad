/*
 * Stand-in of the backoffice framework's advanced search configuration of the sort field.
 */
package com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch;

public class SortFieldType
{
	private String name;
	private Boolean asc;

	public String getName()
	{
		return name;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public boolean isAsc()
	{
		return asc == null || asc.booleanValue();
	}
}
