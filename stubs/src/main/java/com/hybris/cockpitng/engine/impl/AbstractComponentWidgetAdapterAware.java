/*
 * Stand-in of the backoffice framework's base of actions and editors that send data to output
 * sockets: sendOutput hands the data to the OutputListener the host set.
 */
package com.hybris.cockpitng.engine.impl;

import com.hybris.cockpitng.engine.OutputListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractComponentWidgetAdapterAware
{
	private static final Logger LOG = LoggerFactory.getLogger(AbstractComponentWidgetAdapterAware.class);

	private OutputListener outputListener;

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
}
