/*
 * Stand-in of the commerce platform's business process service: no process engine runs here, so
 * a triggered event is logged and kept in the order of triggering.
 */
package de.hybris.platform.processengine.impl;

import de.hybris.platform.processengine.BusinessProcessService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultBusinessProcessService implements BusinessProcessService
{
	private static final Logger LOG = LoggerFactory.getLogger(DefaultBusinessProcessService.class);

	private final List<String> triggeredEvents = Collections.synchronizedList(new ArrayList<>());

	@Override
	public void triggerEvent(final String event)
	{
		LOG.info("business process event triggered: {}", event);
		triggeredEvents.add(event);
	}

	/** The events triggered so far, oldest first. */
	public List<String> getTriggeredEvents()
	{
		synchronized (triggeredEvents)
		{
			return new ArrayList<>(triggeredEvents);
		}
	}
}
