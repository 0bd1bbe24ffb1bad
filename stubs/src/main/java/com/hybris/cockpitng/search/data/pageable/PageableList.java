/*
 * Stand-in of the backoffice framework's pageable over a list that is given to it.
 */
package com.hybris.cockpitng.search.data.pageable;

import java.util.ArrayList;
import java.util.List;

public class PageableList<T> implements Pageable<T>
{
	private final List<T> results;
	private final String typeCode;

	public PageableList(final List<T> results, final String typeCode)
	{
		this.results = new ArrayList<>(results);
		this.typeCode = typeCode;
	}

	@Override
	public String getTypeCode()
	{
		return typeCode;
	}

	@Override
	public int getTotalCount()
	{
		return results.size();
	}

	@Override
	public List<T> getAllResults()
	{
		return results;
	}
}
