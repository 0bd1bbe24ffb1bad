/*
 * Stand-in of the backoffice framework's list view configuration of one column.
 */
package com.hybris.cockpitng.core.config.impl.jaxb.listview;

/**
 * Nothing sets clazz here, so getClazz always returns null, unlike JAXB's configured class.
 */
public class ListColumn
{
	private String qualifier;
	private String label;
	private String springBean;
	private String clazz;

	public String getQualifier()
	{
		return qualifier;
	}

	public void setQualifier(final String qualifier)
	{
		this.qualifier = qualifier;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(final String label)
	{
		this.label = label;
	}

	public String getSpringBean()
	{
		return springBean;
	}

	public void setSpringBean(final String springBean)
	{
		this.springBean = springBean;
	}

	public String getClazz()
	{
		return clazz;
	}
}
