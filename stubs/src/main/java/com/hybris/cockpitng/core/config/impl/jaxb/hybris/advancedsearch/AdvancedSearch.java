/*
 * Stand-in of the backoffice framework's advanced search configuration: its field list and sort
 * field.
 */
package com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch;

public class AdvancedSearch
{
	private FieldListType fieldList;
	private SortFieldType sortField;

	public FieldListType getFieldList()
	{
		return fieldList;
	}

	public void setFieldList(final FieldListType fieldList)
	{
		this.fieldList = fieldList;
	}

	public SortFieldType getSortField()
	{
		return sortField;
	}
}
