/*
 * Stand-in of the backoffice framework's navigation node: a node of the explorer tree, known by
 * its id.
 */
package com.hybris.backoffice.navigation;

public class NavigationNode
{
	private final String id;

	public NavigationNode(final String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}
}
