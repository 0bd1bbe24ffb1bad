/*
 * Stand-in of the backoffice framework's widget instance manager: keeps the widget model, hands
 * output socket data to the host's OutputListener and serves the advanced-search configurations
 * that the extensions' *-backoffice-config.xml files on the class path hold (by component and type).
 */
package com.hybris.cockpitng.engine.impl;

import com.hybris.cockpitng.core.config.CockpitConfigurationException;
import com.hybris.cockpitng.core.config.impl.DefaultConfigContext;
import com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch.AdvancedSearch;
import com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch.FieldListType;
import com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch.FieldType;
import com.hybris.cockpitng.core.impl.DefaultWidgetModel;
import com.hybris.cockpitng.core.model.WidgetModel;
import com.hybris.cockpitng.engine.OutputListener;
import com.hybris.cockpitng.engine.WidgetInstanceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.host.ExtensionFiles;

public class DefaultWidgetInstanceManager implements WidgetInstanceManager
{
	private static final Logger LOG = LoggerFactory.getLogger(DefaultWidgetInstanceManager.class);

	private final WidgetModel model;
	private OutputListener outputListener;

	public DefaultWidgetInstanceManager()
	{
		this(new DefaultWidgetModel());
	}

	public DefaultWidgetInstanceManager(final WidgetModel model)
	{
		this.model = model;
	}

	@Override
	public WidgetModel getModel()
	{
		return model;
	}

	@Override
	public void sendOutput(final String socketId, final Object data)
	{
		LOG.info("output socket [{}]: {}", socketId, data);
		// Here output reaches only the host's listener; the framework sends it to the widgets
		// wired to that socket.
		if (outputListener != null)
		{
			outputListener.onOutput(socketId, data);
		}
	}

	public void setOutputListener(final OutputListener outputListener)
	{
		this.outputListener = outputListener;
	}

	@Override
	public <C> C loadConfiguration(final DefaultConfigContext context, final Class<C> configurationType)
			throws CockpitConfigurationException
	{
		for (final Element element : ExtensionFiles.elements("*-backoffice-config.xml", "context"))
		{
			// In this stub only AdvancedSearch is served, matched by component and type alone; the
			// framework loads any configuration type.
			if (configurationType == AdvancedSearch.class && context.getComponent().equals(element.getAttribute("component"))
					&& context.getType().equals(element.getAttribute("type")))
			{
				return configurationType.cast(advancedSearch(element));
			}
		}
		throw new CockpitConfigurationException(
				"No configuration of " + configurationType.getSimpleName() + " for " + key(context.getComponent(), context.getType()));
	}

	/** The advanced search of a configuration context: its field list with the fields' names and selection. */
	private static AdvancedSearch advancedSearch(final Element context)
	{
		final AdvancedSearch advancedSearch = new AdvancedSearch();
		final NodeList fieldLists = context.getElementsByTagNameNS("*", "field-list");
		if (fieldLists.getLength() > 0)
		{
			final FieldListType fieldList = new FieldListType();
			// Only the first field-list and each field's name and selected are read; the framework
			// unmarshals the whole element.
			final NodeList fields = ((Element) fieldLists.item(0)).getElementsByTagNameNS("*", "field");
			for (int i = 0; i < fields.getLength(); i++)
			{
				final FieldType field = new FieldType();
				field.setName(((Element) fields.item(i)).getAttribute("name"));
				field.setSelected(Boolean.valueOf(((Element) fields.item(i)).getAttribute("selected")));
				fieldList.getField().add(field);
			}
			advancedSearch.setFieldList(fieldList);
		}
		return advancedSearch;
	}

	private static String key(final String component, final String type)
	{
		return component + "|" + type;
	}
}
