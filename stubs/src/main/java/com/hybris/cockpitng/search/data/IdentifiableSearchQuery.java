/*
 * Stand-in of the backoffice framework's search query that has an id.
 */
package com.hybris.cockpitng.search.data;

public interface IdentifiableSearchQuery
{
	String getQueryId();
}
