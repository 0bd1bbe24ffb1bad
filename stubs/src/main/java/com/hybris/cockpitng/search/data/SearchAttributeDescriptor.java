/*
 * Stand-in of the backoffice framework's description of a searched attribute: its name.
 */
package com.hybris.cockpitng.search.data;

public class SearchAttributeDescriptor
{
	private final String attributeName;

	public SearchAttributeDescriptor(final String attributeName)
	{
		this.attributeName = attributeName;
	}

	public String getAttributeName()
	{
		return attributeName;
	}
}
