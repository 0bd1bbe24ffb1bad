/*
 * Stand-in of the backoffice framework's advanced search configuration of the searchable fields.
 */
package com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch;

import java.util.ArrayList;
import java.util.List;

public class FieldListType
{
	private final List<FieldType> field = new ArrayList<>();
	private Boolean includeSubtypes;

	public List<FieldType> getField()
	{
		return field;
	}

	public boolean isIncludeSubtypes()
	{
		return includeSubtypes == null || includeSubtypes.booleanValue();
	}

	public void setIncludeSubtypes(final Boolean includeSubtypes)
	{
		this.includeSubtypes = includeSubtypes;
	}
}
