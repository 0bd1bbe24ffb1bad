/*
 * Stand-in of the backoffice framework's sort order of a search: an attribute and its direction.
 */
package com.hybris.cockpitng.search.data;

public class SortData
{
	private final String sortAttribute;
	private final boolean ascending;

	public SortData(final String sortAttribute, final boolean ascending)
	{
		this.sortAttribute = sortAttribute;
		this.ascending = ascending;
	}
}
