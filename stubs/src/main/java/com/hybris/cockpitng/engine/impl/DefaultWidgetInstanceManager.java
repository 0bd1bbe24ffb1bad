/*
 * Stand-in of the backoffice framework's widget instance manager: keeps the widget model, hands
 * output socket data to the host's OutputListener and serves the configurations the host put in
 * (by component and type).
 */
package com.hybris.cockpitng.engine.impl;

import com.hybris.cockpitng.core.config.CockpitConfigurationException;
import com.hybris.cockpitng.core.config.impl.DefaultConfigContext;
import com.hybris.cockpitng.core.impl.DefaultWidgetModel;
import com.hybris.cockpitng.core.model.WidgetModel;
import com.hybris.cockpitng.engine.OutputListener;
import com.hybris.cockpitng.engine.WidgetInstanceManager;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultWidgetInstanceManager implements WidgetInstanceManager
{
	private static final Logger LOG = LoggerFactory.getLogger(DefaultWidgetInstanceManager.class);

	private final WidgetModel model;
	private final Map<String, Object> configurations = new HashMap<>();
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
		if (outputListener != null)
		{
			outputListener.onOutput(socketId, data);
		}
	}

	public void setOutputListener(final OutputListener outputListener)
	{
		this.outputListener = outputListener;
	}

	/**
	 * Gives the widget a configuration, as the backoffice reads it from its configuration files.
	 */
	public void putConfiguration(final String component, final String type, final Object configuration)
	{
		configurations.put(key(component, type), configuration);
	}

	@Override
	public <C> C loadConfiguration(final DefaultConfigContext context, final Class<C> configurationType)
			throws CockpitConfigurationException
	{
		final Object configuration = configurations.get(key(context.getComponent(), context.getType()));
		if (!configurationType.isInstance(configuration))
		{
			throw new CockpitConfigurationException(
					"No configuration of " + configurationType.getSimpleName() + " for " + key(context.getComponent(), context.getType()));
		}
		return configurationType.cast(configuration);
	}

	private static String key(final String component, final String type)
	{
		return component + "|" + type;
	}
}
