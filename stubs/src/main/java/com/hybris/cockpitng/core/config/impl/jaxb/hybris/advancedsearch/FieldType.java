/*
 * Stand-in of the backoffice framework's advanced search configuration of one field: its name and
 * whether it is selected (shown as a condition) or disabled.
 */
package com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch;

public class FieldType
{
	private String name;
	private Boolean selected;
	private Boolean disabled;

	public String getName()
	{
		return name;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public boolean isSelected()
	{
		return selected != null && selected.booleanValue();
	}

	public void setSelected(final Boolean selected)
	{
		this.selected = selected;
	}

	public void setDisabled(final Boolean disabled)
	{
		this.disabled = disabled;
	}
}
