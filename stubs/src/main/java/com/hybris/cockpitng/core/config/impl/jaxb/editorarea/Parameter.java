/*
 * Stand-in of the backoffice framework's editor area configuration of a name/value parameter.
 */
package com.hybris.cockpitng.core.config.impl.jaxb.editorarea;

public class Parameter
{
	private String name;
	private String value;

	public String getName()
	{
		return name;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(final String value)
	{
		this.value = value;
	}
}
