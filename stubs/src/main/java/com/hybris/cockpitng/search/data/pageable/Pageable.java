/*
 * Stand-in of the backoffice framework's pageable search result: the type searched, the number of
 * results and all of them.
 */
package com.hybris.cockpitng.search.data.pageable;

import java.util.List;

public interface Pageable<T>
{
	String getTypeCode();

	int getTotalCount();

	List<T> getAllResults();
}
