/*
 * Stand-in of the backoffice framework's attribute description: a qualifier and the attribute's
 * value type (null when not known).
 */
package com.hybris.cockpitng.dataaccess.facades.type;

public class DataAttribute
{
	private final String qualifier;
	private final DataType valueType;

	public DataAttribute(final String qualifier, final DataType valueType)
	{
		this.qualifier = qualifier;
		this.valueType = valueType;
	}

	public String getQualifier()
	{
		return qualifier;
	}

	public DataType getValueType()
	{
		return valueType;
	}
}
